/*
 * Five E-Chip screen kinds, used as keys for E-Chip view configurations.
 */
package com.lorvarex.sdk.api.flow.view.configuration.enums;

public enum EChipScreenType {

    PROCESSING,
    HINT,
    ERROR,
    NO_NFC,
    MRZ_READING;
}
