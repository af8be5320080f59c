/*
 * Five request groups; RequestType assigns each of its constants to one of them.
 */
package com.lorvarex.sdk.api.core;

public enum GroupRequestTypes {
    DOCUMENT,
    FACE,
    TRANSACTION,
    CONFIGURATION,
    ENROLMENT
}
