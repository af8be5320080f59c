package com.lorvarex.sdk.api.model;

/**
 * The back end's answer to a transaction cancel (the flow reads nothing from it).
 */
public class CancelTransactionResponse {
}
