package core.sdk.base.echip.screen;

/**
 * Skipping the eChip, from the hint, no-NFC and presence screens.
 */
public interface NoNfcScreenListener {
    void skipEChip();
}
