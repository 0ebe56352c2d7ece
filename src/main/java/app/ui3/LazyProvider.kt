/*
 * Factory lambda that creates the value for its kind code on every call: a locale, a random
 * millisecond value, holders, a serializer, Firebase handles, animation specs, a Ktor client
 * plugin and engine, and transition styles. Nothing is cached here, so callers decide how long a
 * value lives.
 */
package app.ui3

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import app.common.EmptyHolder
import app.common.Holder
import app.motion.TransitionFactory
import app.find.NavigationItemType
import app.transitions.PlainTransitionStyle
import app.transitions.TransitionStyle
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.plugins.api.createClientPlugin
import session.CallTimeConfig
import java.util.Locale
import kotlin.random.Random
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class LazyProvider(private val type: Int) : () -> Any? {

    /**
     * Codes outside 0 to 17, negative ones included, all reach the else branch.
     */
    override fun invoke(): Any? =
        when (type) {
            0 -> Locale("fi", "FI")
            // Each call gives a fresh value from 0 up to, but not including, 300000 ms.
            1 -> Random.nextLong(5.toDuration(DurationUnit.MINUTES).inWholeMilliseconds)
            2 -> Holder()
            3 -> NavigationItemType.serializer()
            4 -> EmptyHolder
            5 -> Firebase.analytics
            // tween takes duration then delay: 600 ms after a 200 ms delay, going back and forth.
            // Kind 7 runs 1700 ms and restarts from the beginning each cycle.
            6 -> infiniteRepeatable<Float>(tween(600, 200), RepeatMode.Reverse)
            7 -> infiniteRepeatable<Float>(tween(1700, 200), RepeatMode.Restart)
            // These return the library's shared instances, so kinds 5, 8 and 9 give the same
            // object on repeated calls.
            8 -> FirebaseCrashlytics.getInstance()
            9 -> FirebasePerformance.getInstance()
            10 -> createClientPlugin("CallTime", ::CallTimeConfig, ConfigBlock(6) as ClientPluginBuilder<CallTimeConfig>.() -> Unit)
            11 -> OkHttp.create(ConfigBlock(7) as OkHttpConfig.() -> Unit)
            12 -> PlainTransitionStyle()
            13 -> TransitionStyle()
            14 -> TransitionStyle(TransitionFactory(12), TransitionFactory(13))
            15 -> TransitionStyle(TransitionFactory(14), TransitionFactory(15))
            16 -> TransitionStyle(TransitionFactory(18), TransitionFactory(9))
            17 -> TransitionStyle(TransitionFactory(10), TransitionFactory(11))
            else -> TransitionStyle(TransitionFactory(16), TransitionFactory(17))
        }
}
