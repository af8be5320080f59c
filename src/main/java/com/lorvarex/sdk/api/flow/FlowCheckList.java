/*
 * Works out what a document flow still has to do from the flags in a FlowCheckListTrigger. Each
 * method pairs a requirement or capture flag with the matching done or sent flag, and returns true
 * while that step is still pending.
 */
package com.lorvarex.sdk.api.flow;

public class FlowCheckList {

    /**
     * This field is public and is never replaced here. Flags set on this trigger are what every
     * check below reads.
     */
    public FlowCheckListTrigger trigger = new FlowCheckListTrigger();

    public FlowCheckListTrigger getFlowTrigger() {
        return trigger;
    }

    public boolean isCaptureBackSideRequired() {
        return getFlowTrigger().isBothSides() && !getFlowTrigger().isBackCaptured();
    }

    /**
     * Once eChip data is marked sent, capture is no longer reported as required, even if the
     * captured flag is still false.
     */
    public boolean isCaptureEChipRequired() {
        return getFlowTrigger().isEChipCaptureRequired()
                && !getFlowTrigger().isEChipDataSent()
                && !getFlowTrigger().isEChipCaptured();
    }

    public boolean isCaptureFaceRequired() {
        return getFlowTrigger().isFaceCaptureRequired() && !getFlowTrigger().isFaceCaptured();
    }

    public boolean isCaptureFrontSideRequired() {
        return getFlowTrigger().isFrontCaptureRequired() && !getFlowTrigger().isFrontCaptured();
    }

    public boolean isMrzReadRequired() {
        return getFlowTrigger().isMrzReadRequired() && !getFlowTrigger().isMrzRead();
    }

    /**
     * Back-side submission needs both sides enabled. If isBothSides is false, this stays false
     * even after a back capture.
     */
    public boolean isSubmitBackSideRequired() {
        return getFlowTrigger().isBothSides()
                && getFlowTrigger().isBackCaptured()
                && !getFlowTrigger().isBackPictureSent();
    }

    public boolean isSubmitBarcodeRequired() {
        return getFlowTrigger().isBarcodeCaptured() && !getFlowTrigger().isBarcodeSent();
    }

    public boolean isSubmitEChipDataRequired() {
        return getFlowTrigger().isEChipCaptured() && !getFlowTrigger().isEChipDataSent();
    }

    public boolean isSubmitEChipFaceRequired() {
        return getFlowTrigger().isEChipCaptured() && !getFlowTrigger().isEChipFaceSent();
    }

    public boolean isSubmitFrontSideRequired() {
        return getFlowTrigger().isFrontCaptured() && !getFlowTrigger().isFrontPictureSent();
    }
}
