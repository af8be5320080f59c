/*
 * Face screen view configuration holding only the inherited screen fragment.
 */
package com.lorvarex.sdk.api.flow.view.configuration;

public class FaceViewConfiguration extends BaseViewConfiguration {
}
