/*
 * Holds the view configurations for each screen of a flow in one shared instance that is created
 * on first use. Callers get it through getInstance, fill it with the setters, read it back through
 * the getters or the public fields, and empty it with clearData. All seven fields start as null
 * and nothing here fills them, so any reader must handle null until a setter has run.
 */
package com.lorvarex.sdk.api.flow;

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

public class Config {

    /**
     * The shared instance is created on the first call to getInstance. Because it is public, it
     * can also be read or replaced directly.
     */
    public static Config instance;

    /**
     * Document screen configurations are grouped in lists under an Integer key. The code that
     * fills these maps decides what the key means.
     */
    public Map<Integer, List<DocumentCaptureControlViewConfiguration>> documentCaptureControlViewConfigurations;
    public Map<Integer, List<DocumentPreviewViewConfiguration>> documentPreviewViewConfigurations;
    public Map<Integer, List<DocumentViewConfiguration>> documentViewConfigurations;
    /**
     * Each eChip screen gets one configuration per EChipScreenType, not a list.
     */
    public Map<EChipScreenType, EChipViewConfiguration> eChipViewConfigurations;
    public CaptureControlViewConfiguration faceCaptureControlViewConfiguration;
    public FaceViewConfiguration faceViewConfiguration;
    public FinishViewConfiguration finishViewConfiguration;

    /**
     * The null check is repeated inside the lock on Config.class. If two threads both see null on
     * the first check, only one creates the instance, and the second finds it already set once it
     * gets the lock.
     */
    public static Config getInstance() {
        if (instance == null) {
            synchronized (Config.class) {
                if (instance == null) {
                    instance = new Config();
                }
            }
        }

        return instance;
    }

    /**
     * Sets every configuration field back to null but keeps the instance. The next getInstance
     * returns this same object with empty settings, which must be set again before any screen
     * reads them.
     */
    public void clearData() {
        documentViewConfigurations = null;
        eChipViewConfigurations = null;
        faceViewConfiguration = null;
        documentCaptureControlViewConfigurations = null;
        faceCaptureControlViewConfiguration = null;
        finishViewConfiguration = null;
        documentPreviewViewConfigurations = null;
    }

    public Map<Integer, List<DocumentCaptureControlViewConfiguration>> getDocumentCaptureControlViewConfigurations() {
        return documentCaptureControlViewConfigurations;
    }

    public Map<Integer, List<DocumentPreviewViewConfiguration>> getDocumentPreviewViewConfigurations() {
        return documentPreviewViewConfigurations;
    }

    public Map<Integer, List<DocumentViewConfiguration>> getDocumentViewConfigurations() {
        return documentViewConfigurations;
    }

    public Map<EChipScreenType, EChipViewConfiguration> getEChipViewConfigurations() {
        return eChipViewConfigurations;
    }

    public CaptureControlViewConfiguration getFaceCaptureControlViewConfiguration() {
        return faceCaptureControlViewConfiguration;
    }

    public FaceViewConfiguration getFaceViewConfiguration() {
        return faceViewConfiguration;
    }

    public FinishViewConfiguration getFinishViewConfiguration() {
        return finishViewConfiguration;
    }

    /**
     * Each setter stores the reference it is given without copying it. Later changes the caller
     * makes to a passed map or list are therefore seen through this object.
     */
    public void setDocumentCaptureControlViewConfigurations(Map<Integer, List<DocumentCaptureControlViewConfiguration>> documentCaptureControlViewConfigurations) {
        this.documentCaptureControlViewConfigurations = documentCaptureControlViewConfigurations;
    }

    public void setDocumentPreviewViewConfigurations(Map<Integer, List<DocumentPreviewViewConfiguration>> documentPreviewViewConfigurations) {
        this.documentPreviewViewConfigurations = documentPreviewViewConfigurations;
    }

    public void setDocumentViewConfigurations(Map<Integer, List<DocumentViewConfiguration>> documentViewConfigurations) {
        this.documentViewConfigurations = documentViewConfigurations;
    }

    public void setEChipViewConfigurations(Map<EChipScreenType, EChipViewConfiguration> eChipViewConfigurations) {
        this.eChipViewConfigurations = eChipViewConfigurations;
    }

    public void setFaceCaptureControlViewConfiguration(CaptureControlViewConfiguration faceCaptureControlViewConfiguration) {
        this.faceCaptureControlViewConfiguration = faceCaptureControlViewConfiguration;
    }

    public void setFaceViewConfiguration(FaceViewConfiguration faceViewConfiguration) {
        this.faceViewConfiguration = faceViewConfiguration;
    }

    public void setFinishViewConfiguration(FinishViewConfiguration finishViewConfiguration) {
        this.finishViewConfiguration = finishViewConfiguration;
    }
}
