/*
 * Declares an empty credentials type with no fields or methods.
 */
package com.lorvarex.sdk.api.flow.model;

public class Credentials {
}
