package a.a.a.a.a;

/**
 * The finish screen as the flow drives it.
 */
public interface FinishTransitionListener {
    void update();

    void close();
}
