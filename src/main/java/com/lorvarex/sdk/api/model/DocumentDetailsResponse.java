/*
 * Client-side view of a document check result. The mapping constructor copies the response's
 * preflight focus and histogram sub-results into PreflightData, FocusData and HistogramData
 * objects. It also copies the overall preflightSucceded flag. The no-argument constructor leaves
 * preflight null and the flag false for callers that fill the object through setters.
 */
package com.lorvarex.sdk.api.model;

import a.a.a.b.e.c.FocusData;
import a.a.a.b.e.c.HistogramData;
import a.a.a.b.e.c.PreflightData;

import lorvarex.DocumentData;

public class DocumentDetailsResponse
{

    public PreflightData preflight;
    public boolean preflightSucceded;


    public DocumentDetailsResponse()
    {

    }

    public DocumentDetailsResponse(DocumentData.DocumenResponse documenResponse)
    {
        // After this constructor runs, preflight is always a new object, even when neither
        // sub-result is present.
        PreflightData preflightData = new PreflightData();
        FocusData focusData = new FocusData();

        // A sub-result is copied only when it exists. Otherwise it is never set on preflightData,
        // so callers must expect it unset.
        if (documenResponse.getPreflight().getFocus() != null)
        {
            focusData.setNotInFocus(documenResponse.getPreflight().getFocus().getNotInFocus());
            preflightData.setFocus(focusData);
        }
        if (documenResponse.getPreflight().getHistogram() != null)
        {
            // Copies all four exposure flags one by one into a new HistogramData.
            HistogramData histogramData = new HistogramData();
            histogramData.setTooDark(documenResponse.getPreflight().getHistogram().getTooDark());
            histogramData.setTooLight(documenResponse.getPreflight().getHistogram().getTooLight());
            histogramData.setTooSaturated(documenResponse.getPreflight().getHistogram().getTooSaturated());
            histogramData.setTooUnsaturated(documenResponse.getPreflight().getHistogram().getTooUnsaturated());

            preflightData.setHistogram(histogramData);
        }


        preflight = preflightData;
        preflightSucceded = documenResponse.getPreflightSucceded();
    }

    public PreflightData getPreflight()
    {
        return preflight;
    }


    public boolean isPreflightSucceded()
    {
        return preflightSucceded;
    }

    public void setPreflight(PreflightData preflight)
    {
        this.preflight = preflight;
    }

    public void setPreflightSucceded(boolean preflightSucceded)
    {
        this.preflightSucceded = preflightSucceded;
    }
}
