// The serializer factories below are kotlinx.serialization's published internal API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package eventapi

import brush.BrushSettings
import eventrelay.model.ViewportSize
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer
import app.onboarding.ConsentsStep
import app.onboarding.DarkMode
import app.onboarding.FindScreenTip
import app.onboarding.LocationPermission
import app.onboarding.LocationReAsk
import app.onboarding.NewVideoExperience
import app.onboarding.NotificationsPermission
import app.onboarding.PersonalizedContent
import app.onboarding.TextToSpeech
import app.onboarding.Welcome
import app.onboarding.Widgets
import app.onboarding.ui.OnboardingLambda
import settings.SharedConfig
import app.facsimile.ThemeMode
import kotlinx.serialization.json.Json
import app.events.CheckStatusEvent
import app.events.ColorScheme
import app.events.EditConsents
import app.events.InitialDataRequest
import app.events.MediaPlayerState
import app.events.MessageType
import app.events.MuteEvent
import app.events.PauseEvent
import app.events.PlayEvent
import app.events.PlayerReadyEvent
import app.events.RequestUserLocationPermission
import app.events.SeekToNextEvent
import app.events.SeekToPreviousEvent
import java.util.UUID

/**
 * Returns a value chosen by id each time it is invoked; as a () -> Any? it fits wherever a
 * no-argument factory is expected. Ids 0 to 28 each have a branch, and any other id, negatives
 * included, falls to the final branch. Most branches build a new object per call; id 3 returns one
 * shared instance.
 */
public class ProvidedValueFactory(private val id: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (id) {
            // A fresh random UUID string on each call.
            0 -> UUID.randomUUID().toString()
            // Encodes each ViewportSize constant by its own name under the given serial name.
            1 -> createSimpleEnumSerializer("fi.fenravo.ink.libs.eventrelay.model.ViewportSize", ViewportSize.values())
            // Names are matched to constants by position, so ThemeMode's first constant is written
            // as "system", its second as "light" and its third as "dark". Both arrays need one
            // entry per constant. A null entry means that constant has no annotations, and the
            // last null means the enum class has none.
            2 -> createAnnotatedEnumSerializer(
                "fi.fenravo.ink.core.utils.model.AppTheme", ThemeMode.values(),
                arrayOf<String?>("system", "light", "dark"), arrayOf<Array<Annotation>?>(null, null, null), null)

            // Locking on the class makes concurrent first calls build only one SharedConfig. Style
            // is set to 5 only when that object is created; an instance already present is
            // returned unchanged.
            3 -> synchronized(SharedConfig::class.java) {
                if (SharedConfig.instance == null) {
                    val config = SharedConfig()
                    config.style = 5
                    SharedConfig.instance = config
                }
                SharedConfig.instance
            }

            // A new BrushSettings on every call.
            4 -> BrushSettings(2)
            // A new Json configuration on every call, with its builder settings applied by
            // OnboardingLambda(1).
            5 -> Json { OnboardingLambda(1)(this) }
            // For a singleton, ObjectSerializer writes an empty structure under the serial name,
            // and decoding always returns the same INSTANCE. The empty array means the object
            // carries no annotations. Ids 6 to 16 follow this pattern.
            6 -> ObjectSerializer("fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.FirstUseExperience.Consents", ConsentsStep.INSTANCE, emptyArray())
            7 -> ObjectSerializer("fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.FirstUseExperience.Welcome", Welcome.INSTANCE, emptyArray())
            8 -> ObjectSerializer("fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.OtherOnboardingStep.DarkMode", DarkMode.INSTANCE, emptyArray())
            9 -> ObjectSerializer("fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.OtherOnboardingStep.LocationPermission", LocationPermission.INSTANCE, emptyArray())
            10 -> ObjectSerializer("fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.OtherOnboardingStep.LocationPermissionRationale", LocationReAsk.INSTANCE, emptyArray())
            11 -> ObjectSerializer("fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.OtherOnboardingStep.NewVideoExperience", NewVideoExperience.INSTANCE, emptyArray())
            12 -> ObjectSerializer("fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.OtherOnboardingStep.NotificationsPermission", NotificationsPermission.INSTANCE, emptyArray())
            13 -> ObjectSerializer("fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.OtherOnboardingStep.PersonalizedContent", PersonalizedContent.INSTANCE, emptyArray())
            14 -> ObjectSerializer("fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.OtherOnboardingStep.TextToSpeech", TextToSpeech.INSTANCE, emptyArray())
            15 -> ObjectSerializer("fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.OtherOnboardingStep.Widgets", Widgets.INSTANCE, emptyArray())
            16 -> ObjectSerializer("fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.UserTip.FindScreenTip", FindScreenTip.INSTANCE, emptyArray())
            // In polymorphic JSON the serial name is the type discriminator value, so this string
            // must match the one the other side sends and receives.
            17 ->
                ObjectSerializer("checkStatusEvent", CheckStatusEvent.INSTANCE, emptyArray())

            // Two names in ColorScheme's declaration order, light and then dark.
            18 -> createAnnotatedEnumSerializer(
                "fi.fenravo.ink.core.webview.model.ColorScheme", ColorScheme.values(),
                arrayOf<String?>("light", "dark"), arrayOf<Array<Annotation>?>(null, null), null)

            19 -> ObjectSerializer("showConsentManager", EditConsents.INSTANCE, emptyArray())
            20 -> ObjectSerializer("readyToReceiveEvents", InitialDataRequest.INSTANCE, emptyArray())
            // Eleven names and eleven null annotation entries in MediaPlayerState's declaration
            // order. A new constant needs a name and a null entry at the same position.
            21 -> createAnnotatedEnumSerializer(
                "fi.fenravo.ink.core.webview.model.MediaPlayerState", MediaPlayerState.values(),
                arrayOf<String?>("PAUSED", "LOADING", "PLAYING", "SEEKING", "ENDED", "MINIPLAYER_CLICK", "CLOSE", "EXPANDED", "COLLAPSED", "ENTER_FULLSCREEN", "EXIT_FULLSCREEN"),
                arrayOf<Array<Annotation>?>(null, null, null, null, null, null, null, null, null, null, null), null)

            // Three names in MessageType's declaration order: error, warning, info.
            22 -> createAnnotatedEnumSerializer(
                "fi.fenravo.ink.core.webview.model.MessageType", MessageType.values(),
                arrayOf<String?>("error", "warning", "info"), arrayOf<Array<Annotation>?>(null, null, null), null)

            // Ids 23 to 28 serialize singleton events under short serial names, as id 17 does.
            23 -> ObjectSerializer("muteEvent", MuteEvent.INSTANCE, emptyArray())
            24 -> ObjectSerializer("pauseEvent", PauseEvent.INSTANCE, emptyArray())
            25 -> ObjectSerializer("playEvent", PlayEvent.INSTANCE, emptyArray())
            26 -> ObjectSerializer("playerReadyEvent", PlayerReadyEvent.INSTANCE, emptyArray())
            27 -> ObjectSerializer("requestUserLocationPermission", RequestUserLocationPermission.INSTANCE, emptyArray())
            // Every id above 28 or below 0 reaches the branch after this one and gets the
            // SeekToPreviousEvent serializer.
            28 -> ObjectSerializer("seekToNextEvent", SeekToNextEvent.INSTANCE, emptyArray())
            else -> ObjectSerializer("seekToPreviousEvent", SeekToPreviousEvent.INSTANCE, emptyArray())
        }
    }

}
