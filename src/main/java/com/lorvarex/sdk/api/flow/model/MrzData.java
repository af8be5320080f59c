/*
 * Pairs a parsed Mrz object with the raw MRZ text. DocuSureFlow builds one from its inherited mrz
 * and rawMrz values when MRZ data is requested.
 */
package com.lorvarex.sdk.api.flow.model;

public class MrzData{
    public Mrz mrz;
    public String raw;

    public MrzData(Mrz mrz, String raw) {
        this.mrz = mrz;
        this.raw = raw;
    }

    public Mrz getMrz() {
        return mrz;
    }

    public String getRaw() {
        return raw;
    }

    public void setMrz(Mrz mrz) {
        this.mrz = mrz;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }
}
