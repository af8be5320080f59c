/*
 * E-Chip view configuration that stores its own EChipScreenType next to the inherited screen
 * fragment. The type field starts null.
 */
package com.lorvarex.sdk.api.flow.view.configuration;

import com.lorvarex.sdk.api.flow.view.configuration.enums.EChipScreenType;

public class EChipViewConfiguration extends BaseViewConfiguration {

    public EChipScreenType screenType;

    public EChipScreenType getScreenType() {
        return screenType;
    }

    public void setScreenType(EChipScreenType screenType) {
        this.screenType = screenType;
    }
}
