/*
 * Calls Api.getInstance with this Application as soon as the app process is created.
 */
package com.lorvarex.sdk;

import com.lorvarex.sdk.api.core.Api;

import android.app.Application;

public class LorvarexApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Api.getInstance(this);
    }
}
