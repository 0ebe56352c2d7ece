package app.connectivity

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Tells whether the app holds a runtime permission; its callers ask under three names. */
class PermissionChecker(private val context: Context) {
    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun check(permission: String): Boolean = isGranted(permission)

    fun hasPermission(permission: String): Boolean = isGranted(permission)
}
