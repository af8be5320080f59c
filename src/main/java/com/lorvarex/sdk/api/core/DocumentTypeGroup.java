/*
 * Two document groups, PRIMARY and SECONDARY, with no data or behavior.
 */
package com.lorvarex.sdk.api.core;

public enum DocumentTypeGroup {
    PRIMARY,
    SECONDARY
}
