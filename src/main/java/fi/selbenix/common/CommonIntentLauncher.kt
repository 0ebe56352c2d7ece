/*
 * Opens URLs in a Custom Tab, falls back to an external browser, and launches other intents so
 * that their failures are logged instead of thrown. The first openUrl binds to the default
 * browser's Custom Tabs service and keeps the URI and context. When the service connects, the
 * session is stored and the pending URI is opened. Later calls reuse that session until the
 * service disconnects. Each URL passes through the analytics decorator, if one is set. The
 * allowExternalBrowserFallback flag stops the Custom Tab path and the external-browser path from
 * calling each other endlessly.
 */
package fi.selbenix.common

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import fi.selbenix.common.analytics.UrlAnalyticsDecoratorHolder

object CommonIntentLauncher {

    /**
     * Shared by all calls. It is null until the service connects and again after it disconnects,
     * and while it is null the next openUrl binds again.
     */
    private var session: CustomTabsSession? = null
    /**
     * Together with context, this holds the request made while binding, so the connection callback
     * can open it. Both are cleared after a session is created.
     */
    private var pendingUrl: Uri? = null
    private var context: Context? = null
    /**
     * 0 means no toolbar colour is set.
     */
    private var customTabsTintColor: Int = 0

    /**
     * Configures color of the Custom Tabs UI.
     * @param customTabsTintColor the toolbar color used in Custom Tabs; 0 keeps the default.
     */
    fun configureCommonIntentLauncher(customTabsTintColor: Int) {
        this.customTabsTintColor = customTabsTintColor
    }

    @JvmStatic
    fun launchIntent(intent: Intent, context: Context) {
        // Any exception from startActivity is logged and not rethrown.
        runCatching { context.startActivity(intent) }.onFailure { Log.warn(it) }
    }

    @JvmStatic
    @JvmOverloads
    fun openUrl(url: String, context: Context, allowExternalBrowserFallback: Boolean = true) {
        val urlWithDecorator: String = UrlAnalyticsDecoratorHolder.decorator()?.decorateUrl(url) ?: url
        val uri = Uri.parse(urlWithDecorator)
        // With a live session the URL opens at once; otherwise it is opened after the service
        // binding completes.
        session?.let { openUrlWithSession(it, context, uri, allowExternalBrowserFallback) } ?: bindCustomTabServiceAndOpenUrl(context, uri, allowExternalBrowserFallback)
    }

    private fun bindCustomTabServiceAndOpenUrl(context: Context, uri: Uri, allowExternalBrowserFallback: Boolean) {
        var packageName: String? = null

        val packageManager = context.packageManager

        // Use the default browser as a default
        val packageNames = mutableListOf<String>()
        // Only the default handler for a bare http URI is checked, so the list holds at most one
        // package.
        val defaultViewHandlerInfo = packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)
        if (defaultViewHandlerInfo != null) {
            val defaultHandler = defaultViewHandlerInfo.activityInfo.packageName
            packageNames.add(defaultHandler)
        }

        val connectionService = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        // The package must also export a Custom Tabs service; a browser without one leaves
        // packageName null.
        for (pn in packageNames) {
            connectionService.setPackage(pn)
            val resolvedService = packageManager.resolveService(connectionService, 0)
            if (resolvedService != null) {
                packageName = pn
                break
            }
        }

        // Warn the user that something might be wrong with their manifests on API 30+
        if (packageName == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            android.util.Log.w("CustomTabsClient", "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest. See the docs for CustomTabsClient#getPackageName.")
        }

        // Without a Custom Tabs provider, the URL goes to the external browser, unless the caller
        // disabled that fallback.
        if (packageName == null) {
            Log.warn { customTabsUnavailableMessage() }
            openUrlInExternalBrowserIfAllowed(uri, context, allowExternalBrowserFallback)
            return
        }
        pendingUrl = uri
        this.context = context

        // The application context is used for binding, while the caller's context is kept for
        // starting the activity.
        CustomTabsClient.bindCustomTabsService(context.applicationContext, packageName, connection)
    }

    /**
     * Prefers the default browser package, and falls back to any handler when that browser cannot
     * be started.
     */
    @JvmStatic
    fun openUrlInExternalBrowser(url: String, context: Context) {
        val urlWithDecorator: String = UrlAnalyticsDecoratorHolder.decorator()?.decorateUrl(url) ?: url
        val uri = Uri.parse(urlWithDecorator)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val packageManager = context.packageManager
        val defaultBrowserPackageInfo: ResolveInfo? = packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://")), PackageManager.MATCH_DEFAULT_ONLY)

        // If no default browser resolves, the intent keeps no package and any matching activity
        // may take it.
        defaultBrowserPackageInfo?.activityInfo?.packageName?.let { intent.setPackage(it) }

        try {
            Log.debug { defaultBrowserAttemptMessage() }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Fall back to generic intent, but no chooser dialog
            intent.setPackage(null)
            Log.debug { fallbackToDefaultHandlerMessage() }
            val anyHandlerPackageInfo = packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, uri), PackageManager.MATCH_DEFAULT_ONLY)
            val anyHandlePackageName = anyHandlerPackageInfo?.activityInfo?.packageName
            // If this app is the handler, opening the intent would come straight back here, so a
            // Custom Tab is used with external fallback disabled.
            if (anyHandlePackageName == context.packageName) {
                // This app would handle the URL itself, so open it in a custom tab instead.
                Log.debug { customTabInsteadMessage() }
                openUrl(url, context, false)
            } else {
                Log.warn { noHandlerMessage(uri) }
            }
        } catch (e: Exception) {
            // Catch any other problems and at least try to open the link in custom tabs.
            Log.debug { fallbackToCustomTabMessage() }
            // Any other failure also tries a Custom Tab, with fallback disabled so the two paths
            // cannot recurse.
            openUrl(url, context, false)
        }
    }

    private fun openUrlInExternalBrowserIfAllowed(uri: Uri, context: Context, allowExternalBrowserFallback: Boolean) {
        if (allowExternalBrowserFallback) {
            openUrlInExternalBrowser(uri.toString(), context)
        } else {
            Log.warn { noExternalFallbackMessage() }
        }
    }

    private fun openUrlWithSession(session: CustomTabsSession, context: Context, uri: Uri, allowExternalBrowserFallback: Boolean) {
        val builder = CustomTabsIntent.Builder(session)

        if (customTabsTintColor != 0) {
            // OR-ing in 0xff000000 forces full opacity: 0x3366CC becomes 0xFF3366CC, so a colour
            // given without alpha still shows.
            val color = customTabsTintColor or 0xff000000.toInt()
            builder.setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder().setToolbarColor(color).build())
        }

        val intent = builder.build()
        try {
            intent.intent.data = uri
            context.startActivity(intent.intent, intent.startAnimationBundle)
        } catch (ex: Exception) {
            // Any failure while starting the tab goes to the external browser, if the caller
            // allowed it.
            openUrlInExternalBrowserIfAllowed(uri, context, allowExternalBrowserFallback)
        }
    }

    private val connection = object : CustomTabsServiceConnection() {
        override fun onCustomTabsServiceConnected(componentName: ComponentName, customTabsClient: CustomTabsClient) {
            try {
                // Warmup is only a hint, so a failed remote call does not stop the session from
                // being created.
                customTabsClient.warmup(0L)
            } catch (e: RemoteException) {
                // A failed call is ignored.
            }

            // If no session can be created, the method returns early and pendingUrl and context
            // stay set.
            val customTabsSession = customTabsClient.newSession(CustomTabsCallback()) ?: return

            session = customTabsSession

            val uri = pendingUrl
            val activityContext = context

            uri?.let { url ->
                activityContext?.let { context ->
                    openUrlWithSession(session = customTabsSession, context = context, uri = url, allowExternalBrowserFallback = true)
                }
            }

            pendingUrl = null
            context = null
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Clearing the session makes the next openUrl bind to the service again.
            session = null
        }
    }

    /**
     * Messages for the lazily evaluated log calls, kept in one place so that they remain the same.
     */
    private fun customTabsUnavailableMessage(): String = "Custom tabs are not available"
    private fun fallbackToCustomTabMessage(): String = "Fallback to custom tab"
    private fun customTabInsteadMessage(): String = "The URL would be opened by this app, trying custom tab instead"
    private fun noHandlerMessage(uri: Uri) = "No handler found for intent, uri: $uri"
    private fun fallbackToDefaultHandlerMessage() = "Fallback to default handler"
    private fun defaultBrowserAttemptMessage() = "Trying with default browser"
    private fun noExternalFallbackMessage(): String = "Not allowing fallback to external browser as that would cause an infinite loop"
}
