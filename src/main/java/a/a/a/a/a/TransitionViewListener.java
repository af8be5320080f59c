package a.a.a.a.a;

/**
 * The document transition screen as the flow drives it.
 */
public interface TransitionViewListener {
    void show();

    void update();

    void dismiss();
}
