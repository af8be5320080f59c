package com.jallelor.sdk.core.checks

import android.content.Context
import android.os.Build
import com.jallelor.sdk.core.source.ConnectionEvent
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

/** A check that writes one object of facts about the device once, with the Connected payload. */
abstract class InfoCheck(name: String) : JsonSensor(name, setOf(ConnectionEvent.Connected)) {
    abstract fun info(): JSONObject

    override fun onMessage(message: JSONObject) {
        message.put(name, info())
    }
}

class DeviceInfoCheck(context: Context) : InfoCheck("device_info") {
    override fun info(): JSONObject = JSONObject()
        .put("manufacturer", Build.MANUFACTURER)
        .put("model", Build.MODEL)
        .put("hardware", Build.HARDWARE)
}

class ScreenInfoCheck(private val context: Context) : InfoCheck("screen_info") {
    override fun info(): JSONObject {
        val metrics = context.resources.displayMetrics
        return JSONObject()
            .put("width", metrics.widthPixels)
            .put("height", metrics.heightPixels)
            .put("density", metrics.density.toDouble())
    }
}

class SystemInfoCheck(context: Context) : InfoCheck("system_info") {
    override fun info(): JSONObject = JSONObject()
        .put("os_version", Build.VERSION.RELEASE)
        .put("sdk_int", Build.VERSION.SDK_INT)
}

class AppInfoCheck(private val context: Context) : InfoCheck("app_info") {
    override fun info(): JSONObject {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return JSONObject()
            .put("package_name", context.packageName)
            .put("version_name", packageInfo.versionName)
    }
}

class LocaleInfoCheck(context: Context) : InfoCheck("locale_info") {
    override fun info(): JSONObject = JSONObject()
        .put("locale", Locale.getDefault().toLanguageTag())
        .put("time_zone", TimeZone.getDefault().id)
}
