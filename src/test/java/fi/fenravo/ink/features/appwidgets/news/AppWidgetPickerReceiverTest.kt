package fi.fenravo.ink.features.appwidgets.news

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppWidgetPickerReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun pinnedWidgetOpensItsConfiguration() {
        AppWidgetPickerReceiver().onReceive(app, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(
            "fi.fenravo.ink.features.appwidgets.news.ui.configuration.AlvoTecConfigurationActivity",
            started.component?.className
        )
        assertEquals(7, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }

    @Test
    fun missingWidgetIdOpensNothing() {
        AppWidgetPickerReceiver().onReceive(app, Intent())

        assertNull(shadowOf(app).nextStartedActivity)
    }
}
