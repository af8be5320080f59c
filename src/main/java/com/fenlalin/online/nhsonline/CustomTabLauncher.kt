/*
 * Opens a URL in a browser's Custom Tab, but only when one of a fixed list of browsers is
 * installed and declares a custom tabs service. openCustomTab first checks that the URL is
 * non-blank and has a scheme. It then picks the first qualifying browser, builds a VIEW intent
 * pinned to that package, logs the browser and Android version, and hands the intent to
 * activityLauncher. When no listed browser qualifies, the device's default browser is logged and
 * nothing is launched. Exceptions raised along the way are logged rather than rethrown.
 */
package com.fenlalin.online.nhsonline

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import javax.inject.Inject

class CustomTabLauncher @Inject constructor(private val activityLauncher: ActivityLauncher) {

    internal companion object

    private val logger = LoggerProvider.getLogger()

    /**
     * The order is a preference order: findCustomTabBrowser returns the first entry that passes
     * hasCustomTabsService, so the first entry wins when both qualify.
     */
    private val supportedBrowsers = listOf("com.android.chrome", "com.sec.android.app.sbrowser")

    /**
     * Setting the package sends the VIEW intent straight to that browser instead of letting the
     * system pick a handler.
     */
    internal fun buildViewIntent(url: String, packageName: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            setPackage(packageName)
        }
    }

    /**
     * Resolving a plain http VIEW intent with MATCH_DEFAULT_ONLY yields the handler the system
     * would use by default. The result is an empty string when nothing resolves.
     */
    internal fun getDefaultBrowserPackage(context: Context): String {
        val defaultBrowserRequest = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"))

        val resolveInfo = context.packageManager.resolveActivity(
            defaultBrowserRequest,
            PackageManager.MATCH_DEFAULT_ONLY,
        )

        return resolveInfo?.activityInfo?.packageName.orEmpty()
    }

    /**
     * Used both for the support check and for choosing the launch target. A null result means no
     * listed browser qualified, after the default browser has been logged.
     */
    private fun findCustomTabBrowser(context: Context): String? {
        supportedBrowsers.forEach { browserName ->
            if (hasCustomTabsService(context, browserName)) {
                return browserName
            }
        }

        LoggerProvider.getLogger()?.let {
            val defaultBrowser = getDefaultBrowserPackage(context)
            val message = String.format(
                "CustomTabNotSupported default browser on this device is %s",
                defaultBrowser
            )
            it.logPerformance(context, message)
        }

        return null
    }

    internal fun isCustomTabSupported(context: Context): Boolean {
        return findCustomTabBrowser(context) != null
    }

    private fun hasCustomTabsService(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        try {
            // The package-info result is discarded, because the call only needs to throw
            // NameNotFoundException for an uninstalled package. API 33 and above take
            // PackageInfoFlags, while older levels take an int flag.
            if (Build.VERSION.SDK_INT >= 33) {
                packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                packageManager.getPackageInfo(packageName, 0)
            }

            // A browser counts as supported only if a service for this custom tabs action resolves
            // inside its own package.
            val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService").apply {
                setPackage(packageName)
            }

            val serviceResolveInfo = packageManager.resolveService(serviceIntent, 0)
            return serviceResolveInfo != null
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    fun openCustomTab(context: Context, url: String) {
        try {
            // Blank URLs and URLs without a scheme (for example "example.org/page") are skipped
            // without logging.
            if (url.isNotBlank()) {
                val scheme = Uri.parse(url).scheme
                if (!scheme.isNullOrBlank()) {
                    val packageName = findCustomTabBrowser(context)
                    // A null package means no supported browser, so no intent is built or
                    // launched.
                    if (packageName != null) {
                        val intent = buildViewIntent(url, packageName)

                        // The version only feeds the log message below, so a lookup failure leaves
                        // "unknown" and does not stop the launch.
                        var versionName = "unknown"

                        try {
                            val packageManager = context.packageManager
                            val packageInfo = if (Build.VERSION.SDK_INT >= 33) {
                                packageManager.getPackageInfo(
                                    packageName,
                                    PackageManager.PackageInfoFlags.of(0L)
                                )
                            } else {
                                packageManager.getPackageInfo(packageName, 0)
                            }
                            packageInfo?.versionName?.let {
                                versionName = it
                            }
                        } catch (_: Exception) {
                            // versionName will remain unknown
                        }

                        LoggerProvider.getLogger()?.let {
                            val message = String.format(
                                "CustomTabLaunched browser:%s browserVersion:%s androidVersion:%s",
                                packageName, versionName, Build.VERSION.RELEASE
                            )
                            it.logPerformance(context, message)
                        }

                        // The launch happens after logging, so the message is written even if the
                        // launch itself then throws.
                        activityLauncher.launch(context, intent)
                    }
                }
            }
        } catch (e: Exception) {
            // This catch covers URI parsing, package lookups and the launch itself.
            LoggerProvider.getLogger()?.log(e.toString(), "Unable to launch Custom Tab")
        }
    }
}

/** The name MainActivity injects it under. */
typealias CustomTabManager = CustomTabLauncher
