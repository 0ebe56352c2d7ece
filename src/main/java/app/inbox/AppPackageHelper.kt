/*
 * Refreshes the in-app inbox and answers package-manager queries. refreshInbox limits how often it
 * runs by the stored lastInboxUpdateTime. When in-app messages are disabled, it shows the cached
 * inbox items; otherwise it hands a SyncTask to the store's task executor with a MultiBridge
 * callback. The package methods and isCallerInstantApp go through the context given at
 * construction; the shared instance is built without one.
 */
package app.inbox

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Binder
import android.util.Log
import app.bridge2.MultiBridge
import checks.NullChecks
import com.zallavex.spns.client.android.Constants
import com.zallavex.spns.client.android.LogConfig
import com.zallavex.spns.client.android.PreferenceStore
import com.zallavex.spns.client.android.SPNSLocalStore
import com.zallavex.spns.client.android.SyncTask
import instantapps.InstantAppCheck
import java.util.ArrayList
import java.util.Collections
import java.util.Date

class AppPackageHelper {
    var context: Context? = null

    /**
     * For kind 3 the helper keeps the application context, after checking both it and the context
     * passed in. Every other kind keeps the context exactly as passed.
     */
    constructor(context: Context, kind: Int) {
        when (kind) {
            2 -> {
                this.context = context
            }

            3 -> {
                NullChecks.checkNotNull(context)
                val applicationContext = context.applicationContext
                NullChecks.checkNotNull(applicationContext)
                this.context = applicationContext
            }

            else -> {
                this.context = context
            }
        }
    }

    /**
     * Leaves context null, as in the shared instance, so context must be assigned before any
     * package method is used.
     */
    constructor()

    fun refreshInbox(forceRefresh: Boolean) {
        val lastUpdateTime: Date? = PreferenceStore.getLocalStore(context).getDate("lastInboxUpdateTime", null)

        // With no stored update time, only a forced refresh continues.
        if (lastUpdateTime == null && !forceRefresh) {
            return
        }

        // A last update 5000 ms ago gives 5000, which is compared with
        // Constants.minRefreshInterval below. forceRefresh does not bypass that comparison.
        val millisSincedLastUpdate: Long? = lastUpdateTime?.let {
            val now = Date()
            now.getTime() - lastUpdateTime.getTime()
        }

        // Without a previous update only a forced refresh downloads; otherwise the last update must be old enough.
        if (millisSincedLastUpdate != null && millisSincedLastUpdate < Constants.minRefreshInterval) {
            // No need to refresh yet.
            return
        }

        val localStore: SPNSLocalStore = SPNSLocalStore.instance.get(context)
        // Shadows the field, so the rest of the method uses the store's context. Nothing is done
        // when that reference is empty.
        val context: Context = localStore.contextRef?.get() ?: run {
            // No context, no can do.
            if (LogConfig.LOG_ENABLED) {
                Log.d("SPNS", "Failed to download inBox, context not available")
            }
            return
        }
        localStore.ensureInit()
        val store: PreferenceStore = localStore.store
        // With in-app messages disabled, the cached items are shown next to an empty default list,
        // and no sync is started.
        if (!store.isInAppEnabled) {
            if (LogConfig.LOG_ENABLED) {
                Log.i("SPNS", "In-app messages are disabled for the app.")
            }
            val inboxNotifier = localStore.createInboxNotifier()

            val defaultDisplayContent: List<Any?> = Collections.unmodifiableList(
                emptyList<Any?>()
            )

            localStore.ensureInit()
            // A stored value that is missing, or that is not a List, falls back to an empty list.
            val sessionDisplayContent: List<Any?> = (store.getSerializable(
                "inboxItems",
                ArrayList<Any?>()
            ) as? List<Any?>) ?: ArrayList<Any?>()

            inboxNotifier.showInbox(
                context,
                defaultDisplayContent,
                sessionDisplayContent.toMutableList()
            )
            return
        }

        val syncTask = SyncTask(
            context, store,
            1
        )
        val callback = MultiBridge(
            localStore,
            context
        )
        // The download runs on the store's executor, and MultiBridge receives the task's result.
        localStore.taskExecutor.executeTask(syncTask, callback)
    }

    // Mark: Helper methods
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppInfo(kind: Int, packageName: String): ApplicationInfo {
        // kind is passed on as the PackageManager flags. A package that is not installed throws
        // NameNotFoundException.
        return context!!.getPackageManager().getApplicationInfo(packageName, kind)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo2(kind: Int, packageName: String): PackageInfo {
        return context!!.getPackageManager().getPackageInfo(packageName, kind)
    }

    val isCallerInstantApp: Boolean
        get() {
            val context = context
            // Outside a Binder call from another process, the calling uid is this app's own, so
            // the app itself is checked.
            if (Binder.getCallingUid() == android.os.Process.myUid()) {
                return InstantAppCheck.isInstantApp(context)
            }
            // A uid with no package name makes the answer false.
            val packageNameForUid: String? =
                context!!.getPackageManager().getNameForUid(Binder.getCallingUid())
            if (packageNameForUid != null) {
                return context.getPackageManager().isInstantApp(packageNameForUid)
            }
            return false
        }

    /**
     * A shared helper created with the no-argument constructor, so its context starts as null.
     */
    companion object {
        @JvmField
        val instance: AppPackageHelper = AppPackageHelper()
    }
}
