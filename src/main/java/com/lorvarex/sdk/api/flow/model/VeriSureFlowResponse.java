package com.lorvarex.sdk.api.flow.model;

/**
 * <p>Response object for the VeriSure flow, extending
 * {@link BaseDocumentFlowResponse BaseDocumentFlowResponse}.</p>
 * <p>Carries the <b>transactionId</b> and, when requested in the flow configuration,
 * the barcode data and/or MRZ data.</p>
 */
public class VeriSureFlowResponse extends BaseDocumentFlowResponse {

}
