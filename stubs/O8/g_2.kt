/*
 * Stand-in for the SPNS inbox module's resume-time call (an unreadable name, O8.g_2), which the
 * sources do not hold: the inbox module is not rebuilt (its InboxModule has no manager, so the client
 * never adds the inbox callback that makes this call). It does nothing.
 */
package O8

import android.content.Context

@Suppress("ClassName", "UNUSED_PARAMETER")
class g_2(context: Context, kind: Int) {
    fun a(force: Boolean) {}
}
