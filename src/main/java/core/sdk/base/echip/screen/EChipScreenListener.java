package core.sdk.base.echip.screen;

/**
 * The eChip presence screen's Next.
 */
public interface EChipScreenListener {
    void next();
}
