package com.fenlalin.online.nhsonline

import android.content.Context
import android.content.Intent
import androidx.browser.customtabs.CustomTabsIntent
import javax.inject.Inject

/** Opens a view intent's URL as a Custom Tab of the browser the intent names. */
class ActivityLauncher @Inject constructor() {
    fun launch(context: Context, intent: Intent) {
        val customTab = CustomTabsIntent.Builder().build()
        customTab.intent.setPackage(intent.`package`)
        customTab.launchUrl(context, intent.data!!)
    }
}
