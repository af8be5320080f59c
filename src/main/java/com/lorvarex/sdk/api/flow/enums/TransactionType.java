/*
 * Names the four kinds of transaction a flow request can carry.
 */
package com.lorvarex.sdk.api.flow.enums;

public enum TransactionType {
    DOCUSURE,
    VERISURE,
    INSTASURE,
    ENROLMENT;
}
