package app.activity.lifecycle

import fi.fenravo.ink.al.AlMainActivity

/**
 * Activity callbacks selected by [kind]: 0 reports whether picture-in-picture is supported, any
 * other value clears the activity's pending content.
 */
internal class ActivityLambda(
    private val activity: AlMainActivity,
    private val kind: Int,
) : () -> Any {
    /**
     * Kind 0 returns a Boolean. Every other kind clears the pending content and returns Unit.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> activity.packageManager.hasSystemFeature("android.software.picture_in_picture")
            else -> {
                activity.pendingContent = null
                Unit
            }
        }
    }
}
