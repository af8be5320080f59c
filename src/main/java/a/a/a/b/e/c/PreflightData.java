package a.a.a.b.e.c;

/**
 * The back end's preflight of a document image.
 */
public class PreflightData {
    public FocusData focus;
    public HistogramData histogram;

    public FocusData getFocus() {
        return focus;
    }

    public HistogramData getHistogram() {
        return histogram;
    }

    public void setFocus(FocusData focus) {
        this.focus = focus;
    }

    public void setHistogram(HistogramData histogram) {
        this.histogram = histogram;
    }
}
