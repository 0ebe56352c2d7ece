package app.di2

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.promo.AppPromoViewModel
import com.google.firebase.FirebaseApp
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The view-model component: the main activity's Hilt factory builds a screen's view model on its arguments. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class ViewModelComponentTest {
    @After
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun theActivityFactoryBuildsTheAppPromoViewModelOnItsUrl() {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), AlMainActivity::class.java).putExtra("url", "https://promo.example/app")
        val activity = Robolectric.buildActivity(AlMainActivity::class.java, intent).setup().get()
        val model = ViewModelProvider(activity)[AppPromoViewModel::class.java]
        assertEquals("https://promo.example/app", model.url)
        assertSame(model, ViewModelProvider(activity)[AppPromoViewModel::class.java])
    }
}
