package com.fenlalin.online.nhsonline

import android.content.pm.ApplicationInfo
import android.speech.tts.TextToSpeech
import android.webkit.WebView

import e.q.b

import g.d.a.a

import java.util.Locale

import p.g.a.q.h_2

class Application : b() {

    override fun onCreate() {
        super.onCreate()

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
        if (!a.a.getAndSet(true)) {
            val initializer = g.d.a.b(this, "org/threeten/bp/TZDB.dat")
            if (h_2.a.get()) {
                throw IllegalStateException("Already initialized")
            }
            if (!h_2.b.compareAndSet(null, initializer)) {
                throw IllegalStateException("Initializer was already set, possibly with a default during initialization")
            }
        }

        // WebView remote debugging is turned on only for builds whose manifest marks them
        // debuggable.
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == ApplicationInfo.FLAG_DEBUGGABLE) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }
}
