package core.sdk.base.echip.screen;

/**
 * The eChip hint screen's Ready.
 */
public interface HintScreenListener {
    void onReadyClicked();
}
