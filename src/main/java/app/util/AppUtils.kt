/*
 * Builds a send-to intent whose selector is a mailto address, so the chooser offers only apps that
 * handle mailto, adds the title, recipient, subject and body extras, and starts the chooser from
 * the launcher's context. Any exception is logged and reported as false.
 */
package app.util

import android.content.Intent
import android.net.Uri
import app.browser.BrowserLauncher
import logging.LogTag

/** Sending an email through the user's mail app (moved out of the merged a.AppUtils). */
object AppUtils {
    @JvmStatic
    fun sendEmail(
        ctx: BrowserLauncher,
        title: String? = null,
        emailAddress: String?,
        subject: String? = null,
        body: String?
    ): Boolean {
        val result = runCatching {
            val selectorIntent = Intent(Intent.ACTION_SENDTO)
            selectorIntent.data = Uri.parse("mailto:$emailAddress")
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.putExtra(Intent.EXTRA_TITLE, title)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, body)
            emailIntent.selector = selectorIntent
            val chooser = Intent.createChooser(emailIntent, null)
            // The flag is required when ctx.context is not an activity.
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.context.startActivity(chooser)
            true
        }
        result.exceptionOrNull()?.let { error ->
            LogTag.logWarn("AppUtils", "Failed to send email. error = ${error.message}")
        }
        // True only when startActivity returned without throwing.
        return result.getOrDefault(false)
    }
}
