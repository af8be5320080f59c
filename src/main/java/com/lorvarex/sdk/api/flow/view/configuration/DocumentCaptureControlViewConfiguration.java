/*
 * Document capture-control view configuration that, besides the inherited screen, records which
 * document side, FRONT or BACK, it applies to.
 */
package com.lorvarex.sdk.api.flow.view.configuration;

import com.lorvarex.sdk.api.flow.view.configuration.enums.ConfigurationSide;

public class DocumentCaptureControlViewConfiguration extends BaseViewConfiguration {

    public ConfigurationSide documentSide;

    public ConfigurationSide getDocumentSide() {
        return documentSide;
    }

    public void setDocumentSide(ConfigurationSide documentSide) {
        this.documentSide = documentSide;
    }
}
