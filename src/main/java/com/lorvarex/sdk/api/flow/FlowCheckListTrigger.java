/*
 * Records the progress of a capture flow as boolean flags, all false at the start. The set methods
 * mark which steps a flow requires, and methods such as frontCaptured or eChipDataSent raise a
 * flag once a step finishes. The is methods read the flags back for FlowCheckList. Flags can be
 * lowered only by the setters, by direct writes to the public fields, and by the two retry
 * methods.
 */
package com.lorvarex.sdk.api.flow;

public class FlowCheckListTrigger {

    /**
     * Every flag is a public field and also has accessors, so code that writes a field directly
     * goes around the methods below.
     */
    public boolean isBothSides = false;
    public boolean isEChipCaptureRequired = false;
    public boolean isMrzReadRequired = false;
    public boolean isMrzRead = false;
    public boolean isEChipCaptured = false;
    public boolean isEChipDataSent = false;
    public boolean isEChipFaceSent = false;
    public boolean isBarcodeCaptured = false;
    /**
     * This flag is set by barcodeSent and read by isBarcodeSent, whose names differ from the
     * field's own name.
     */
    public boolean isBarcodeDataSent = false;
    public boolean isFrontCaptureRequired = false;
    public boolean isFrontCaptured = false;
    public boolean isFrontSaved = false;
    public boolean isFrontPictureSent = false;
    public boolean isBackCaptured = false;
    public boolean isBackSaved = false;
    public boolean isBackPictureSent = false;
    public boolean isFaceCaptureRequired = false;
    public boolean isFaceCaptured = false;
    /**
     * isIntegritySent changes only through integritySent, and isIntegrityRequired only through
     * setIntegrityRequired. Neither is reset by a retry.
     */
    public boolean isIntegritySent = false;
    public boolean isIntegrityRequired = false;
    public boolean isFrontBarcodeChecked = false;
    public boolean isBackBarcodeChecked = false;

    public void backCaptured() {
        this.isBackCaptured = true;
    }

    public void backPictureSent() {
        this.isBackPictureSent = true;
    }

    public void backSaved() {
        this.isBackSaved = true;
    }

    public void barcodeCaptured() {
        this.isBarcodeCaptured = true;
    }

    public void barcodeSent() {
        this.isBarcodeDataSent = true;
    }

    public void eChipCaptured() {
        this.isEChipCaptured = true;
    }

    public void eChipDataSent() {
        this.isEChipDataSent = true;
    }

    public void eChipFaceSent() {
        this.isEChipFaceSent = true;
    }

    public void faceCaptured() {
        this.isFaceCaptured = true;
    }

    public void frontCaptured() {
        this.isFrontCaptured = true;
    }

    public void frontPictureSent() {
        this.isFrontPictureSent = true;
    }

    public void frontSaved() {
        this.isFrontSaved = true;
    }

    public void integritySent() {
        this.isIntegritySent = true;
    }

    public boolean isBackCaptured() {
        return this.isBackCaptured;
    }

    public boolean isBackPictureSent() {
        return this.isBackPictureSent;
    }

    public boolean isBackSaved() {
        return this.isBackSaved;
    }

    public boolean isBarcodeCaptured() {
        return this.isBarcodeCaptured;
    }

    public boolean isBarcodeSent() {
        return this.isBarcodeDataSent;
    }

    public boolean isBothSides() {
        return this.isBothSides;
    }

    public boolean isEChipCaptureRequired() {
        return this.isEChipCaptureRequired;
    }

    public boolean isEChipCaptured() {
        return this.isEChipCaptured;
    }

    public boolean isEChipDataSent() {
        return this.isEChipDataSent;
    }

    public boolean isEChipFaceSent() {
        return this.isEChipFaceSent;
    }

    public boolean isFaceCaptureRequired() {
        return this.isFaceCaptureRequired;
    }

    public boolean isFaceCaptured() {
        return this.isFaceCaptured;
    }

    public boolean isFrontCaptureRequired() {
        return this.isFrontCaptureRequired;
    }

    public boolean isFrontCaptured() {
        return this.isFrontCaptured;
    }

    public boolean isFrontPictureSent() {
        return this.isFrontPictureSent;
    }

    public boolean isFrontSaved() {
        return this.isFrontSaved;
    }

    public boolean isIntegrityRequired() {
        return isIntegrityRequired;
    }

    public boolean isIntegritySent() {
        return this.isIntegritySent;
    }

    public boolean isMrzRead() {
        return this.isMrzRead;
    }

    public boolean isMrzReadRequired() {
        return this.isMrzReadRequired;
    }

    public void mrzRead() {
        this.isMrzRead = true;
    }

    /**
     * Clears only the captured and saved flags for the back side, while isBackPictureSent keeps
     * its value. Example: captured, sent, retry, then captured again gives
     * isSubmitBackSideRequired false, because the earlier send still counts.
     */
    public void retryBackCapture() {
        isBackCaptured = false;
        isBackSaved = false;
    }

    /**
     * Follows the same rule for the front side. Captured and saved go false, so if
     * isFrontCaptureRequired is set, isCaptureFrontSideRequired turns true again, but
     * isFrontPictureSent is kept.
     */
    public void retryFrontCapture() {
        isFrontCaptured = false;
        isFrontSaved = false;
    }

    /**
     * Turns on the back-side checks in FlowCheckList. Without it, back capture and back submission
     * are never reported as required.
     */
    public void setBothSides(boolean isBothSides) {
        this.isBothSides = isBothSides;
    }

    public void setEChipCaptureRequired(boolean isEChipCaptureRequired) {
        this.isEChipCaptureRequired = isEChipCaptureRequired;
    }

    public void setFaceCaptureRequired(boolean isFaceCaptureRequired) {
        this.isFaceCaptureRequired = isFaceCaptureRequired;
    }

    public void setFrontCaptureRequired(boolean isFrontCaptureRequired) {
        this.isFrontCaptureRequired = isFrontCaptureRequired;
    }

    public void setIntegrityRequired(boolean isIntegrityRequired) {
        this.isIntegrityRequired = isIntegrityRequired;
    }

    public void setMrzReadRequired(boolean isMrzReadRequired) {
        this.isMrzReadRequired = isMrzReadRequired;
    }
}
