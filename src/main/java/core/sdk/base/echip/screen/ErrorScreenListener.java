package core.sdk.base.echip.screen;

/**
 * The eChip error screen's Retry.
 */
public interface ErrorScreenListener {
    void onRetry();
}
