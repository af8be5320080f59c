/*
 * Request kinds, each tied to exactly one of the five groups at declaration.
 */
package com.lorvarex.sdk.api.core;

public enum RequestType {
    TRANSACTION_DETAILS(GroupRequestTypes.TRANSACTION),
    CANCEL_TRANSACTION_DETAILS(GroupRequestTypes.TRANSACTION),
    DOCUMENT_DETAILS(GroupRequestTypes.DOCUMENT),
    ECHIP_DETAILS(GroupRequestTypes.DOCUMENT),
    ECHIP_FACE_DETAILS(GroupRequestTypes.DOCUMENT),
    BARCODE_DETAILS(GroupRequestTypes.DOCUMENT),
    INTEGRITY_DETAILS(GroupRequestTypes.DOCUMENT),
    FACE_DETAILS(GroupRequestTypes.FACE),
    FACE_END_DETAILS(GroupRequestTypes.FACE),
    LIVENESS_DETAILS(GroupRequestTypes.FACE),
    CONFIGURATION_DETAILS(GroupRequestTypes.CONFIGURATION),
    ENROLMENT_DETAILS(GroupRequestTypes.ENROLMENT);
    
    public GroupRequestTypes group;

    RequestType(GroupRequestTypes groupRequestTypes) {
        this.group = groupRequestTypes;
    }

    /**
     * Compares by identity with the single group fixed for each constant, so ECHIP_FACE_DETAILS is
     * in DOCUMENT but not in FACE; a null argument gives false.
     */
    public boolean isInGroup(GroupRequestTypes groupRequestTypes) {
        return this.group == groupRequestTypes;
    }
}
