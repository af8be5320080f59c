/*
 * Extends the common request fields with the list of document configurations for a flow. The list
 * is stored and returned as given, with no copy.
 */
package com.lorvarex.sdk.api.flow.model;

import java.util.List;

public class BaseLorvarexFlowRequest extends AbstractLorvarexFlowRequest{

    public List<DocumentConfiguration> documentConfigurationList;

    public List<DocumentConfiguration> getDocumentConfigurationList() {
        return documentConfigurationList;
    }

    public void setDocumentConfigurationList(List<DocumentConfiguration> documentConfigurationList) {
        this.documentConfigurationList = documentConfigurationList;
    }
}
