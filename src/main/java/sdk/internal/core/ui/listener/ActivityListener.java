package sdk.internal.core.ui.listener;

/**
 * A screen that the transaction controller closes once the flow has its result.
 */
public interface ActivityListener {
    void closeActivity();
}
