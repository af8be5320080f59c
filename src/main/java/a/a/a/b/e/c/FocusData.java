package a.a.a.b.e.c;

public class FocusData {
    public boolean notInFocus;

    public boolean isNotInFocus() {
        return notInFocus;
    }

    public void setNotInFocus(boolean notInFocus) {
        this.notInFocus = notInFocus;
    }
}
