package fi.fenravo.ink.al

import android.content.pm.PackageManager
import android.os.Looper
import app.events.SelectedVideo
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Leaving the app during fullscreen video playback enters picture-in-picture, as the main activity runs it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class PictureInPictureTest {
    @After
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun leavingDuringAFullscreenVideoEntersPictureInPicture() {
        val controller = Robolectric.buildActivity(AlMainActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val video = (activity.application as AlApplication).appComponent.videoController.get()
        activity.onFullScreenToggled(true)
        // The video player's page comes with the app's start-up (given 60 s, as homeAfterOnboarding gives it).
        val deadline = System.currentTimeMillis() + 60_000
        while (video.playerMetadata.value.baseHtmlUrl.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)

        controller.userLeaving()
        assertFalse("no video selected", activity.isInPictureInPictureMode)

        video.activeVideo.value = SelectedVideo(mediaId = "video-1")
        activity.onFullScreenToggled(false)
        controller.userLeaving()
        assertFalse("not fullscreen", activity.isInPictureInPictureMode)
        activity.onFullScreenToggled(true)
        controller.userLeaving()
        assertTrue(activity.isInPictureInPictureMode)
    }
}
