package com.lorvarex.sdk.api.core;

import a.a.a.e.ConnectManager;
import a.a.a.e.SdkPreferences;

import android.content.Context;

import com.lorvarex.sdk.api.LorvarexApi;

/**
 * The SDK's one LorvarexApi. The first call also sets up the preferences store and the network
 * state that the API, the flow and the screens share.
 */
public class Api {
    public static LorvarexApi instance;

    public static synchronized LorvarexApi getInstance(Context context) {
        if (instance == null) {
            SdkPreferences.init(context);
            ConnectManager.init(context);
            instance = new LorvarexApiImpl();
        }
        return instance;
    }
}
