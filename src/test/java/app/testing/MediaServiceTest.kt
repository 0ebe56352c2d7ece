package app.testing

import android.os.Looper
import com.google.firebase.FirebaseApp
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** A test that builds a media service: [built] is destroyed (again) after it, as a test failing before its own destroy would keep the session's id taken, and later tests couldn't build the service. */
abstract class MediaServiceTest {
    protected var built: ServiceController<*>? = null

    @After
    fun destroyBuiltService() {
        built?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }
}
