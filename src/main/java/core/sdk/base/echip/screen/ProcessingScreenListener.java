package core.sdk.base.echip.screen;

/**
 * The end of the eChip processing screen.
 */
public interface ProcessingScreenListener {
    void finish();
}
