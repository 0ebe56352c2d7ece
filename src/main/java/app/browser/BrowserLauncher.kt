/*
 * Starts outside screens from a held Context: a URL in a Custom Tab or a browser, the Play in-app
 * review flow, this app's system settings page, and the share sheet. The two URL paths share two
 * companion helpers. withScheme adds a scheme to bare addresses. queryBrowserPackages lists
 * installed browser packages with one hard-coded package prefix moved to the front, and callers
 * pin the first entry as the target. Each public method wraps its work in runCatching and returns
 * false instead of throwing, and some of them log the error. Every intent built and started here
 * carries FLAG_ACTIVITY_NEW_TASK, so the held context need not be an Activity.
 */
package app.browser

import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.ColorInt
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.core.content.ContextCompat
import app.config.AppVariant
import app.config.FeatureFlags
import logging.AppLogger as NewsLog
import app.platform.PlatformUtils
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory

class BrowserLauncher(
    val context: Context,
    val variant: AppVariant,
    val runtimeFlagConfig: FeatureFlags,
) {
    
    /**
     * @return true on success, false on failure
     */
    fun openCustomTab(
        @ColorInt color: Int,
        url: String,
        isColorSchemeDark: Boolean,
    ): Boolean {
        // Any exception from building or starting the tab, for example when no activity handles
        // the intent, goes to the onFailure log and gives false.
        return runCatching {
            // Force 255 opacity
            val opacityColor = color or 0xFF000000.toInt()
            val colorParams = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(opacityColor)
                .build()
            // The same scheme constant selects the scheme and keys its params, so the toolbar
            // color applies to whichever of light or dark is chosen.
            val params = CustomTabsIntent
                .Builder()
                // prefers to show the darkTheme custom tab if the user has darktheme on
                .setColorScheme(if (isColorSchemeDark) CustomTabsIntent.COLOR_SCHEME_DARK else CustomTabsIntent.COLOR_SCHEME_LIGHT)
                // toolbar color for the selected color scheme
                .setColorSchemeParams(if (isColorSchemeDark) CustomTabsIntent.COLOR_SCHEME_DARK else CustomTabsIntent.COLOR_SCHEME_LIGHT, colorParams)
                // navigation bar color used when no scheme-specific params apply
                .setDefaultColorSchemeParams(
                    CustomTabColorSchemeParams.Builder()
                        .setNavigationBarColor(opacityColor)
                        .build()
                )
                .build()
                .apply { intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK }

            // Only packages that also resolve the Custom Tabs connection service are listed here.
            val selectedBrowsers = queryBrowserPackages(context, true)
            NewsLog.logger.log("%s", "selected packages supporting customTabs = $selectedBrowsers")

            // If the list is empty, firstOrNull gives null, the package is cleared and the system
            // picks a handler; otherwise the first listed browser is pinned.
            params.intent.setPackage(selectedBrowsers.firstOrNull())
            params.intent.data = Uri.parse(url.withScheme())
            // The start animation bundle built with the tab is passed as the start options.
            ContextCompat.startActivity(
                /* context = */ context,
                /* intent = */ params.intent,
                /* startOptions = */ params.startAnimationBundle,
            )
            true
        }.onFailure {
            NewsLog.logger.log("%s", "Failed to open customTabs. error = ${it.message}")
        }.getOrDefault(false)
    }
    
    /**
     * @return true on success, false on failure
     */
    fun openInBrowser(
        url: String,
        openDefault: Boolean = false,
    ): Boolean {
        // Failures such as no matching activity are logged and give false.
        return runCatching {
            val intent = Intent("android.intent.action.VIEW", Uri.parse(url.withScheme())).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            
            // With openDefault true no package is set, so the system's default handler or chooser
            // resolves the VIEW intent; otherwise the first listed browser is pinned, and an empty
            // list leaves the package null with the same effect.
            if (!openDefault) {
                // false means a package qualifies if it resolves the action-less service intent
                // built in queryBrowserPackages, with no Custom Tabs requirement.
                val selectedBrowsers = queryBrowserPackages(context, false)
                NewsLog.logger.log("%s", "selected packages = $selectedBrowsers")
                intent.setPackage(selectedBrowsers.firstOrNull())
            }
            context.startActivity(intent)
            true
        }.onFailure {
            NewsLog.logger.log("%s", "Failed to open browser. error = ${it.message}")
        }.getOrDefault(false)
    }
    
    suspend fun requestReview(activity: Activity): Boolean {
        return runCatching {
            // Instant apps return false before any review manager is created.
            if (isInstantApp()) return@runCatching false
            
            // The manager is built from the application context when there is one; the Activity
            // itself is still needed to launch the flow.
            val safeContext = activity.applicationContext ?: activity
            val reviewManager = ReviewManagerFactory.create(safeContext)
            // requestReview suspends until the review info arrives and launchReview suspends while
            // the flow runs; true only means no exception was thrown, not that a review was left.
            val reviewInfo = reviewManager.requestReview()
            reviewManager.launchReview(activity, reviewInfo)
            true
        }.getOrDefault(false)
    }
    
    fun openAppSettings(): Boolean {
        val context = context
        return runCatching {
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Builds package:<this app's package name>, which the details-settings action uses
                // to pick the app.
                data = Uri.fromParts(
                    "package",
                    context.packageName,
                    null
                )
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            true
        }.onFailure {
            NewsLog.logger.log("%s", "Failed to open system settings. error = ${it.message}")
        }.getOrDefault(false)
    }
    
    fun hasLaunchIntent(activity: Activity): Boolean {
        return runCatching {
            // Asks whether this package has an activity for ACTION_MAIN with CATEGORY_DEFAULT; the
            // answer is what PlatformUtils.resolvesActivity returns, and any exception gives
            // false.
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(activity.packageName)
            PlatformUtils.resolvesActivity(activity, intent)
        }.getOrDefault(false)
    }
    
    /**
     * Opens the system share sheet for [text]; [broadcastIntent] is told which target was chosen.
     * A [clipData] (the shared image's thumbnail uri) is granted for reading.
     */
    fun share(clipData: ClipData?, text: String, title: String?, subject: String, broadcastIntent: PendingIntent): Boolean {
        return runCatching {
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
                putExtra(Intent.EXTRA_SUBJECT, subject)
                // title goes into EXTRA_TITLE and also becomes the chooser title below, where null
                // is accepted.
                if (title != null) putExtra(Intent.EXTRA_TITLE, title)
                // The read grant lets the receiving app open the uri held in clipData; without
                // clipData no grant flag is added.
                if (clipData != null) {
                    this.clipData = clipData
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
            // The PendingIntent's sender goes to the chooser, which reports the chosen target back
            // through it.
            val chooser = Intent.createChooser(send, title, broadcastIntent.intentSender)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
            true
        }.getOrDefault(false)
    }

    /**
     * Asks the package manager of the context returned by PlatformUtils.packageWrapper; any
     * exception or error, including a platform without this call, gives false.
     */
    fun isInstantApp(): Boolean {
        return runCatching {
            val wrapper = PlatformUtils.packageWrapper(context)
            val packageName = wrapper.context.packageName
            wrapper.context.packageManager.isInstantApp(packageName)
        }.getOrDefault(false)
    }
    
    companion object {
        // prefixes https:// when the url has none of the known schemes
        fun String.withScheme(): String {
            return if (!startsWith("http", ignoreCase = true) && !startsWith("file:", ignoreCase = true) &&
                !startsWith("data:", ignoreCase = true) && !startsWith("mailto:", ignoreCase = true) &&
                !startsWith("tel:", ignoreCase = true)
            ) "https://$this" else this
        }

        fun queryBrowserPackages(
            context: Context,
            mustSupportCustomTabs: Boolean,
        ): List<String> {
            val packageManager = context.packageManager
            
            // The query uses a generic http: uri with only a scheme, so it matches activities that
            // say they can browse web links.
            val activityIntent = Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                // a generic http url
                .setData(Uri.fromParts("http", "", null))
            
            // The ResolveInfoFlags overload exists only from API 33; older releases use the int
            // flags form.
            val resolveActivities = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.queryIntentActivities(activityIntent, PackageManager.ResolveInfoFlags.of(0))
            } else packageManager.queryIntentActivities(activityIntent, 0)
            
            val selectedPackages = mutableListOf<String>()
            for (info in resolveActivities) {
                // With mustSupportCustomTabs the intent asks for the Custom Tabs connection
                // service; without it the intent has only the package set below.
                val serviceIntent = Intent().apply {
                    if (mustSupportCustomTabs) action = CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
                }
                serviceIntent.setPackage(info.activityInfo.packageName)
                // skip any package that doesn't resolve the service intent
                val resolvedServices = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    packageManager.resolveService(serviceIntent, PackageManager.ResolveInfoFlags.of(0))
                } else packageManager.resolveService(serviceIntent, 0)
                
                // A package is kept only when resolveService finds a match.
                if (resolvedServices != null) {
                    val packageName = info.activityInfo.packageName
                    // Packages whose names start with this app's own package name are skipped, so
                    // the app never picks itself to open a link.
                    if (packageName.startsWith(context.packageName, ignoreCase = true)) {
                        NewsLog.logger.log("%s", "Detected Quill app as handler of url, drop!")
                        continue
                    }
                    // Packages with this prefix go to the front, so they win the firstOrNull pick
                    // in callers; if several match, the last one scanned ends up first.
                    if (packageName.startsWith("com.android.chrome", ignoreCase = true)) {
                        selectedPackages.add(0, info.activityInfo.packageName)
                    } else {
                        selectedPackages.add(packageName)
                    }
                }
            }
            // The list may be empty. Apart from the moved entries, it keeps the order that
            // queryIntentActivities returned.
            return selectedPackages
        }
    }
}
