/*
 * Base for all view configurations, holding the ViewFragment screen shown for that view. The field
 * is public and null until set.
 */
package com.lorvarex.sdk.api.flow.view.configuration;

import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

public abstract class BaseViewConfiguration {

    public ViewFragment screen;

    /**
     * @return the screen fragment of this view.
     */
    public ViewFragment getScreen() {
        return screen;
    }

    public void setScreen(ViewFragment screen) {
        this.screen = screen;
    }
}
