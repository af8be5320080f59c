/*
 * Requests a host carries out: open a URL in a custom tab, show a biometric prompt, handle a
 * required update, finish the app.
 */
package com.fenlalin.online.nhsonline;

public interface AppNavigator {

    void launchCustomTab(String url);

    void showBiometricPrompt(BiometricReason reason);

    void onAppUpdateRequired();

    void finishApp();

}
