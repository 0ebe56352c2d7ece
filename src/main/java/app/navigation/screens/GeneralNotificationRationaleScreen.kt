package app.navigation.screens

import V.q_2
import android.os.Bundle
import app.feed.ContentInvoker
import app.feed.ui.RationaleComposables
import navigation.animated.c_2
import app.navigation3.f_2

/**
 * Singleton holding metadata for the
 * `general_notification_rationale_screen` composable screen.
 */
object GeneralNotificationRationaleScreen : ScreenFactory, h9.a_2, f_2 {

    override fun a(): String = "general_notification_rationale_screen"

    /**
     * The screen takes no navigation arguments, so f ignores the bundle.
     */
    override fun b(): List<*> = emptyList<Any>()

    override fun d(): List<*> = emptyList<Any>()

    override fun e(): h9.d_2 = h9.b_2.c

    override fun f(bundle: Bundle?): Any = Unit

    override fun h(scope: c_2, composer: q_2, changed: Int) {
        composer.X(1859776038)
        // If the scope is unchanged and the composer can skip, the body is skipped; bits 6 are
        // filled from composer.g when not already known.
        if (((if ((changed and 6) == 0) (if (composer.g(scope)) 4 else 2) or changed else changed) and 3) == 2 && composer.B()) {
            composer.P()
        } else {
            composer.W(-1438511562)
            // Receives a Boolean result sent back from this screen to its caller.
            val resultRecipient = R5.a_2.M(scope.d(), Boolean::class.javaObjectType, scope.c(), scope.b(), composer)
            composer.t(false)
            RationaleComposables.notificationRationaleScreen(resultRecipient, composer, 0)
        }
        // Registers a restart callback so the screen can recompose without its parent.
        composer.v()?.d = ContentInvoker(this, scope, changed, 1)
    }

    /**
     * With no arguments the direction is the object itself.
     */
    override fun invoke(navArgs: Any?): f_2 = this

    override fun j(): String = "general_notification_rationale_screen"
}
