/*
 * Document view configuration that pairs the inherited screen with a DocumentConfigurationSide.
 * That enum is separate from ConfigurationSide, although both list FRONT and BACK.
 */
package com.lorvarex.sdk.api.flow.view.configuration;

import com.lorvarex.sdk.api.flow.view.configuration.enums.DocumentConfigurationSide;

public class DocumentViewConfiguration extends BaseViewConfiguration {

    public DocumentConfigurationSide documentSide;

    public DocumentConfigurationSide getDocumentSide() {
        return documentSide;
    }

    public void setDocumentSide(DocumentConfigurationSide documentSide) {
        this.documentSide = documentSide;
    }
}
