/*
 * Two document sides, FRONT and BACK, used by control and preview configurations.
 */
package com.lorvarex.sdk.api.flow.view.configuration.enums;

public enum ConfigurationSide {

    FRONT,
    BACK;
}
