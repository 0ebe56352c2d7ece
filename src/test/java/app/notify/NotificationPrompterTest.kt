/*
 * Builds NotificationPrompter over a real SpnsNotifications, tag store and migration flag, and
 * checks what reaches the push SDK's preferences file. Each test builds the prompter with
 * prompter(), choosing the push-prompt override. It then calls start, checkBreakingNotice or
 * applyNotificationSet and reads back the app tag store, the migration flag and the SDK's stored
 * tags and enabled switch. The SDK's preferences are seeded before start, so the prompter finds
 * what looks like an earlier install's registration. resetSpns runs before each test and the
 * shared scope is cancelled after it.
 */
package app.notify

import app.testing.SecureStoreTest
import android.content.Context
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.config.RemoteConfigSource
import app.connectivity.PermissionChecker
import app.notifications.SpnsNotifications
import app.prefs.FollowedTagsMigrationFlag
import app.prefs.NotificationTagStore
import app.remoteconfig.RemoteConfigProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import com.zallavex.spns.client.android.resetSpns
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Push opt-in: the prompter starts the push service and keeps followed tags and push status in step. */
@RunWith(RobolectricTestRunner::class)
class NotificationPrompterTest : SecureStoreTest() {
    /**
     * Built on first use and then shared by every step of one test, over the shared store under
     * the key notification_tags_key; the prompter's SpnsNotifications gets this same instance.
     */
    private val tagStore by lazy { NotificationTagStore(store, "notification_tags_key") }
    // The registration the push SDK kept from an earlier install (its preferences file).
    private val sdk get() = context.getSharedPreferences("SPNS client SDK for Android", Context.MODE_PRIVATE)

    @Before fun reset() = resetSpns()

    /**
     * RemoteConfigProvider is given this scope, so cancelling it ends the provider's work too.
     */
    @After fun stop() = scope.cancel()

    // As the graph builds it (bindings 32 and 67); the push-prompt flag set by the developer override.
    private fun prompter(pushPrompt: Boolean): Pair<NotificationPrompter, SpnsNotifications> {
        val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build()
        // The name includes System.nanoTime() because initializeApp rejects a second app under a
        // name already in use, and each test builds its own.
        val provider = RemoteConfigProvider(scope, FirebaseApp.initializeApp(context, options, "push ${System.nanoTime()}"))
        val variant = object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {}
        // The override map sets PUSH_PROMPT to the argument, which is the one switch the three
        // tests turn on or off.
        val flags = FeatureFlags(variant, RemoteConfigSource(provider), emptyFlow<Unit>(), mapOf(FeatureFlag.PUSH_PROMPT to pushPrompt))
        val notifications = SpnsNotifications(context, tagStore, FollowedTagsMigrationFlag(store), Dispatchers.IO)
        // The SpnsNotifications is returned too, so tests can read followed tags and set status on
        // the same instance the prompter uses.
        return NotificationPrompter(notifications, variant, flags, PermissionChecker(context)) to notifications
    }

    @Test
    fun startupMigratesTheSdkTagsThenFollowingSwitchesPushOnAndOff() = runBlocking {
        // commit writes synchronously, so the SDK's tags are stored before start reads them.
        sdk.edit().putStringSet("tags", setOf("Sport")).commit()
        val (prompter, notifications) = prompter(pushPrompt = true)

        // Expected on an install whose SDK kept tags: the set is copied as is ("Sport" keeps its
        // case), the migration is marked and notifications count as active.
        prompter.start()
        assertEquals(setOf("Sport"), tagStore.getTags())
        assertTrue(FollowedTagsMigrationFlag(store).isMigrated())
        assertTrue(prompter.hasActiveNotifications())

        // The followed set becomes exactly Breaking: the earlier Sport is gone from both the app
        // store and the service.
        prompter.checkBreakingNotice()
        assertEquals(setOf("Breaking"), tagStore.getTags())
        assertEquals(setOf("Breaking"), notifications.getFollowedTags())
        // Following nothing (the settings' last topic switched off) switches push off.
        prompter.applyNotificationSet(emptySet())
        // getBoolean defaults to true here, so a false can only be a value written by the
        // switch-off.
        assertFalse(sdk.getBoolean("enabled", true))

        // Status updates write the SDK's enabled value directly, first true, then false.
        notifications.updatePushNotificationStatus(true)
        assertTrue(sdk.getBoolean("enabled", true))
        notifications.updatePushNotificationStatus(false)
        assertFalse(sdk.getBoolean("enabled", true))
    }

    @Test
    fun withThePromptFlagOffNothingStartsAndTagCallsSendNothing() = runBlocking {
        // With the flag off, start and checkBreakingNotice change nothing. No tags are stored,
        // migration stays unmarked, and the service reports null followed tags rather than an
        // empty set.
        val (prompter, notifications) = prompter(pushPrompt = false)

        prompter.start()
        prompter.checkBreakingNotice()

        assertFalse(prompter.hasActiveNotifications())
        assertEquals(emptySet<String>(), tagStore.getTags())
        assertFalse(FollowedTagsMigrationFlag(store).isMigrated())
        assertEquals(null, notifications.getFollowedTags())
    }

    @Test
    fun aSecondStartAfterMigrationSendsTheStoredTagsToTheService() = runBlocking {
        // Migration is already marked, so the SDK's tags are not copied; the stored Local set is
        // what start sends.
        FollowedTagsMigrationFlag(store).markAsMigrated()
        tagStore.saveTags(setOf("Local"))
        // The SDK kept stale tags and push switched off.
        sdk.edit().putStringSet("tags", setOf("Stale")).putBoolean("enabled", false).commit()

        // Only the prompter is used. Its start is expected to replace the SDK's stale tags with
        // Local and switch push back on despite the stored false.
        prompter(pushPrompt = true).first.start()

        assertEquals(setOf("Local"), sdk.getStringSet("tags", null))
        assertTrue(sdk.getBoolean("enabled", true))
    }
}
