/*
 * Groups the screen view configurations. It holds one face view, one face capture control and one
 * finish view, plus three maps from an integer key to lists of document, preview and
 * capture-control views, and one map from E-Chip screen type to its view. Each getter returns the
 * stored field itself and each setter replaces it, so a map passed in stays shared with the
 * caller. No constructor assigns anything, so every field is null until set, either directly or
 * through a setter.
 */
package com.lorvarex.sdk.api.flow.view;

import com.lorvarex.sdk.api.flow.view.configuration.CaptureControlViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.DocumentCaptureControlViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.DocumentPreviewViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.DocumentViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.EChipViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.FaceViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.FinishViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.enums.EChipScreenType;

import java.util.List;
import java.util.Map;

public class ViewConfiguration {

    /**
     * A single face screen configuration, not keyed like the document entries.
     */
    public FaceViewConfiguration faceViewConfiguration;

    public CaptureControlViewConfiguration faceCaptureControlViewConfiguration;

    /**
     * Each integer key maps to a list, so several document view configurations can share one key.
     * A missing key yields null from Map.get.
     */
    public Map<Integer, List<DocumentViewConfiguration>> documentViewConfigurations;

    /**
     * Preview configurations use the same integer-to-list shape as the document views.
     */
    public Map<Integer, List<DocumentPreviewViewConfiguration>> documentPreviewViewConfigurations;

    /**
     * Capture-control configurations for documents are also listed under integer keys.
     */
    public Map<Integer, List<DocumentCaptureControlViewConfiguration>> documentCaptureControlViewConfigurations;

    public FinishViewConfiguration finishViewConfiguration;

    /**
     * Keyed by screen type, so at most one configuration is held for each EChipScreenType value;
     * putting a second one replaces the first.
     */
    public Map<EChipScreenType, EChipViewConfiguration> eChipViewConfigurations;

    /**
     * @return face view configuration.
     */
    public FaceViewConfiguration getFaceViewConfiguration() {
        return faceViewConfiguration;
    }

    /**
     * @return face capture control view configuration.
     */
    public CaptureControlViewConfiguration getFaceCaptureControlViewConfiguration() {
        return faceCaptureControlViewConfiguration;
    }

    /**
     * @return document view configurations, keyed by integer.
     */
    public Map<Integer, List<DocumentViewConfiguration>> getDocumentViewConfigurations() {
        return documentViewConfigurations;
    }

    /**
     * @return document preview view configurations, keyed by integer.
     */
    public Map<Integer, List<DocumentPreviewViewConfiguration>> getDocumentPreviewViewConfigurations() {
        return documentPreviewViewConfigurations;
    }

    /**
     * @return document capture control view configurations, keyed by integer.
     */
    public Map<Integer, List<DocumentCaptureControlViewConfiguration>> getDocumentCaptureControlViewConfigurations() {
        return documentCaptureControlViewConfigurations;
    }

    /**
     * @return finish view configuration.
     */
    public FinishViewConfiguration getFinishViewConfiguration() {
        return finishViewConfiguration;
    }

    /**
     * @return view configurations for the E-Chip reading screens, keyed by screen type.
     */
    public Map<EChipScreenType, EChipViewConfiguration> getEChipViewConfigurations() {
        return eChipViewConfigurations;
    }

    /**
     * Replaces the whole map reference rather than merging with the entries already held.
     */
    public void setDocumentViewConfigurations(Map<Integer, List<DocumentViewConfiguration>> documentViewConfigurations) {
        this.documentViewConfigurations = documentViewConfigurations;
    }

    public void setDocumentPreviewViewConfigurations(Map<Integer, List<DocumentPreviewViewConfiguration>> documentPreviewViewConfigurations) {
        this.documentPreviewViewConfigurations = documentPreviewViewConfigurations;
    }

    public void setDocumentCaptureControlViewConfigurations(Map<Integer, List<DocumentCaptureControlViewConfiguration>> documentCaptureControlViewConfigurations) {
        this.documentCaptureControlViewConfigurations = documentCaptureControlViewConfigurations;
    }

    public void setFaceViewConfiguration(FaceViewConfiguration faceViewConfiguration) {
        this.faceViewConfiguration = faceViewConfiguration;
    }

    public void setFaceCaptureControlViewConfiguration(CaptureControlViewConfiguration faceCaptureControlViewConfiguration) {
        this.faceCaptureControlViewConfiguration = faceCaptureControlViewConfiguration;
    }

    public void setFinishViewConfiguration(FinishViewConfiguration finishViewConfiguration) {
        this.finishViewConfiguration = finishViewConfiguration;
    }

    public void setEChipViewConfigurations(Map<EChipScreenType, EChipViewConfiguration> eChipViewConfigurations) {
        this.eChipViewConfigurations = eChipViewConfigurations;
    }
}
