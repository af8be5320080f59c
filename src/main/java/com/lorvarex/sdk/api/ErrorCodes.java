/*
 * Pairs each numeric error code with a string resource id for its message. findErrorCodeByCode
 * turns a number back into a constant. The setters change a constant's values for the whole
 * process, because enum constants are shared.
 */
package com.lorvarex.sdk.api;

import com.lorvarex.sdk.R;

public enum ErrorCodes {
    NO_SUCH_CONSUMER_REFERENCE(202, R.string.error_consumer_reference_not_found),
    BAD_REQUEST(400, R.string.error_bad_request),
    UNAUTHORIZED(401, R.string.error_unauthorized),
    FORBIDDEN(403, R.string.error_forbidden),
    TIMEOUT_ERROR(408, R.string.error_timeout),
    DOCUMENT_CAPTURING_TIMEOUT(412, R.string.error_timeout_document_capture),
    FACE_EXTRACTION_FAIL(422, R.string.error_failed_face_extraction),
    INTERNAL_ERROR(500, R.string.error_internal_error),
    FACE_SUBMISSION_FAILED(600, R.string.error_face_submission_failed),
    LIVENESS_SUBMISSION_FAILED(601, R.string.error_liveness_submission_failed),
    ECHIP_CONNECTION_LOST(809, R.string.error_lost_echip_connection),
    ECHIP_NO_VALID_KEY(810, R.string.error_echip_not_valid_key),
    ECHIP_SKIP(811, R.string.error_skip_echip),
    ECHIP_FACE_DECODING_FAILED(813, R.string.error_echip_face_decoding_failed),
    FACE_IMAGE_NOT_FOUND(904, R.string.error_face_image_not_found),
    EXCEPTION_NO_CONNECTIVITY(905, R.string.error_exception_no_connectivity),
    FACE_IMAGE_NOT_DECODED(906, R.string.error_face_image_not_decoded),
    TRANSACTION_CANCELED_BY_USER(907, R.string.error_transaction_is_canceled_by_user),
    TRANSACTION_ID_IS_NULL(912, R.string.error_transaction_id_null),
    FAILED_TO_SUBMIT_FACE_END(913, R.string.error_failed_to_submit_face_end),
    FAILED_GET_CONFIGURATION(915, R.string.failed_get_configuration),
    GOOGLE_SERVICES_OUT_OF_DATE(916, R.string.error_services_update_required),
    FLOW_ALREADY_IN_PROGRESS(917, R.string.error_flow_already_in_progress),
    GEOLOCATION_REFUSED_BY_USER(918, R.string.error_geolocation_refused_by_user),
    BACK_PRESSED_BY_USER(919, R.string.back_pressed_by_user);
    
    public int code;
    public int descriptionResId;

    ErrorCodes(int code, int descriptionResId) {
        this.code = code;
        this.descriptionResId = descriptionResId;
    }

    /**
     * Scans all 25 constants in declaration order, and every code is distinct, so at most one
     * matches; for example, 412 gives DOCUMENT_CAPTURING_TIMEOUT and 999 throws
     * IllegalArgumentException.
     */
    public static ErrorCodes findErrorCodeByCode(int code) {
        for (ErrorCodes errorCodes : values()) {
            if (errorCodes.getCode() == code) {
                return errorCodes;
            }
        }
        throw new IllegalArgumentException("Incorrect error code: " + code);
    }

    public int getCode() {
        return this.code;
    }

    public int getDescriptionResId() {
        return this.descriptionResId;
    }

    /**
     * A changed code affects later findErrorCodeByCode lookups, and if two constants share a code
     * the scan returns the one declared first.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setDescriptionResId(int descriptionResId) {
        this.descriptionResId = descriptionResId;
    }

    /**
     * Prints the code and the raw resource integer, not the resolved message text, so 401 prints
     * as "401: " followed by that integer; resolving the text needs a Context.
     */
    public String toString() {
        return this.code + ": " + getDescriptionResId();
    }
}
