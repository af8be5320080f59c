/*
 * Two document sides, FRONT and BACK, used by DocumentViewConfiguration.
 */
package com.lorvarex.sdk.api.flow.view.configuration.enums;

public enum DocumentConfigurationSide {

    FRONT,
    BACK;
}
