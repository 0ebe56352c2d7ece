/*
 * Predicate over onboarding steps that reports whether a permission step is already settled, using
 * the orchestrator's permissionChecker; kind 0 checks notifications, other kinds check location,
 * and any other item type yields false.
 */
package app.onboarding

import android.os.Build

class PermissionCheck(
   private val owner: OnboardingOrchestrator,
   private val kind: Int,
) : (Any?) -> Boolean {
   override fun invoke(item: Any?): Boolean {
      return when (kind) {
         0 -> {
            if (item is NotificationsPermission) {
               val isAllowed =
                  Build.VERSION.SDK_INT >= 33 &&
                     !owner.permissionChecker.hasPermission(
                        "android.permission.POST_NOTIFICATIONS"
                     )
               // True below API 33, or when POST_NOTIFICATIONS is granted.
               !isAllowed
            } else {
               false
            }
         }
         else -> {
            if (item is LocationPermission) {
               val checker = owner.permissionChecker
               // Either location grant counts.
               checker.hasPermission("android.permission.ACCESS_FINE_LOCATION") ||
                  checker.hasPermission("android.permission.ACCESS_COARSE_LOCATION")
            } else {
               false
            }
         }
      }
   }
}
