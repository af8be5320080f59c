package com.lorvarex.sdk.api.model;

/**
 * The back end's answer to an eChip face submission (the flow reads nothing from it).
 */
public class EChipFaceDetailsResponse {
}
