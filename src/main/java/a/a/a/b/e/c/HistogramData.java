package a.a.a.b.e.c;

public class HistogramData {
    public boolean tooDark;
    public boolean tooLight;
    public boolean tooSaturated;
    public boolean tooUnsaturated;

    public boolean isTooDark() {
        return tooDark;
    }

    public boolean isTooLight() {
        return tooLight;
    }

    public void setTooDark(boolean tooDark) {
        this.tooDark = tooDark;
    }

    public void setTooLight(boolean tooLight) {
        this.tooLight = tooLight;
    }

    public void setTooSaturated(boolean tooSaturated) {
        this.tooSaturated = tooSaturated;
    }

    public void setTooUnsaturated(boolean tooUnsaturated) {
        this.tooUnsaturated = tooUnsaturated;
    }
}
