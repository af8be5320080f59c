package a.a.a.a.a;

/**
 * The face transition screen as the flow drives it.
 */
public interface FaceTransitionListener {
    void show();

    void update(String transactionId);

    void close();
}
