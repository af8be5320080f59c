/*
 * Holds flow settings with defaults and persists them as one JSON string under the preferences key
 * flowConfiguration. saveFlowConfiguration serializes the whole object with Gson.
 * getSavedFlowConfiguration parses a fresh instance on every call, so changes to a returned object
 * persist only after it is saved again.
 */
package com.lorvarex.sdk.api.flow.model;

import a.a.a.e.SdkPreferences;

import com.google.gson.Gson;

import com.lorvarex.sdk.api.Language;

public class FlowConfiguration {

    /**
     * These initial values also survive loading, because Gson builds the object through the
     * no-argument constructor and overwrites only the fields present in the JSON. For example,
     * stored JSON without maxCaptureTime yields 60.
     */
    public boolean geoLocationRequired = false;
    public boolean displayCancelButton = false;
    public boolean displayDocumentPreview = true;
    public boolean receiveBarcodeData = false;
    public boolean receiveMrzData = false;
    /**
     * The three time limits are plain ints with no unit stated here and no range check, so zero or
     * negative values are stored as given.
     */
    public int maxCaptureTime = 60;
    public int maxFaceCaptureTime = 8;
    public int maxFaceSubmitTime = 30;
    /**
     * Fully qualified here although Language is imported; both names refer to the same type.
     */
    public com.lorvarex.sdk.api.Language language = com.lorvarex.sdk.api.Language.EN;

    /**
     * Reads the same key that saveFlowConfiguration writes. Each call parses the JSON again, so a
     * caller checking several settings pays one parse per call.
     */
    public static FlowConfiguration getSavedFlowConfiguration() {
        final String flowConfiguration = SdkPreferences.getInstance().get("flowConfiguration", "");
        return new Gson().fromJson(flowConfiguration, FlowConfiguration.class);
    }

    public static void saveFlowConfiguration(FlowConfiguration flowConfiguration) {
        SdkPreferences.getInstance().put("flowConfiguration", new Gson().toJson(flowConfiguration));
    }

    public Language getLanguage() {
        return language;
    }

    public int getMaxCaptureTime() {
        return maxCaptureTime;
    }

    public int getMaxFaceCaptureTime() {
        return maxFaceCaptureTime;
    }

    public int getMaxFaceSubmitTime() {
        return maxFaceSubmitTime;
    }

    public boolean isDisplayCancelButton() {
        return displayCancelButton;
    }

    public boolean isDisplayDocumentPreview() {
        return displayDocumentPreview;
    }

    public boolean isGeoLocationRequired() {
        return geoLocationRequired;
    }

    public boolean isReceiveBarcodeData() {
        return receiveBarcodeData;
    }

    public boolean isReceiveMrzData() {
        return receiveMrzData;
    }

    public void setDisplayCancelButton(boolean displayCancelButton) {
        this.displayCancelButton = displayCancelButton;
    }

    public void setDisplayDocumentPreview(boolean displayDocumentPreview) {
        this.displayDocumentPreview = displayDocumentPreview;
    }

    public void setGeoLocationRequired(boolean geoLocationRequired) {
        this.geoLocationRequired = geoLocationRequired;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setMaxCaptureTime(int maxCaptureTime) {
        this.maxCaptureTime = maxCaptureTime;
    }

    public void setMaxFaceCaptureTime(int maxFaceCaptureTime) {
        this.maxFaceCaptureTime = maxFaceCaptureTime;
    }

    public void setMaxFaceSubmitTime(int maxFaceSubmitTime) {
        this.maxFaceSubmitTime = maxFaceSubmitTime;
    }

    public void setReceiveBarcodeData(boolean receiveBarcodeData) {
        this.receiveBarcodeData = receiveBarcodeData;
    }

    public void setReceiveMrzData(boolean receiveMrzData) {
        this.receiveMrzData = receiveMrzData;
    }
}
