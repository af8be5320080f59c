package com.fenlalin.online.nhsonline

import android.content.pm.ApplicationInfo
import android.speech.tts.TextToSpeech
import android.webkit.WebView

import com.jakewharton.threetenabp.AndroidThreeTen

import dagger.hilt.android.HiltAndroidApp

import java.util.Locale
import javax.inject.Inject

@HiltAndroidApp(android.app.Application::class)
class Application : Hilt_Application() {

    @Inject
    lateinit var loggingApi: LoggingApi

    override fun onCreate() {
        super.onCreate()
        // From here on NativeLogger's entries at and above the environment's level go to the server.
        RemoteLoggerProvider.setLogger(loggingApi)

        with(TextToSpeech(this, null)) {
            val locale =
                Locale(resources.getString(R.string.locale_language), resources.getString(R.string.locale_region))
            val languageAvailable = isLanguageAvailable(locale)
            // The language is set only when the engine supports both the language and the region.
            // A language-only match keeps the engine's default.
            if (languageAvailable == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
                languageAvailable == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                language = locale
            }
        }

        // Register the time-zone rules shipped in the assets, only once per process
        AndroidThreeTen.init(this, "org/threeten/bp/TZDB.dat")

        // WebView remote debugging is turned on only for builds whose manifest marks them
        // debuggable.
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == ApplicationInfo.FLAG_DEBUGGABLE) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }
}
