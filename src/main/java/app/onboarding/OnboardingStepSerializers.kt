package app.onboarding

import app.onboarding.OnboardingStep.FirstUseExperience.Consents
import app.onboarding.OnboardingStep.FirstUseExperience.Welcome
import app.onboarding.OnboardingStep.OtherOnboardingStep.DarkMode
import app.onboarding.OnboardingStep.OtherOnboardingStep.LocationPermission
import app.onboarding.OnboardingStep.OtherOnboardingStep.LocationPermissionRationale
import app.onboarding.OnboardingStep.OtherOnboardingStep.NewVideoExperience
import app.onboarding.OnboardingStep.OtherOnboardingStep.NotificationsPermission
import app.onboarding.OnboardingStep.OtherOnboardingStep.PersonalizedContent
import app.onboarding.OnboardingStep.OtherOnboardingStep.TextToSpeech
import app.onboarding.OnboardingStep.OtherOnboardingStep.Widgets
import app.onboarding.OnboardingStep.UserTip.FindScreenTip
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

/**
 * Polymorphic serializer for every concrete OnboardingStep, used for the persisted list of
 * completed steps.
 */
internal object OnboardingStepSerializers {
    @OptIn(InternalSerializationApi::class)
    fun serializer(): KSerializer<OnboardingStep> {
        // serialName and each subclass's serial name go into stored data. Renaming any of them
        // makes steps saved earlier fail to decode.
        return SealedClassSerializer(
            serialName = "fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep",
            baseClass = OnboardingStep::class,
            subclasses = arrayOf(
                Consents::class,
                Welcome::class,
                DarkMode::class,
                LocationPermission::class,
                LocationPermissionRationale::class,
                NewVideoExperience::class,
                NotificationsPermission::class,
                PersonalizedContent::class,
                TextToSpeech::class,
                Widgets::class,
                FindScreenTip::class
            ),
            subclassSerializers = arrayOf(
                Consents.serializer(),
                Welcome.serializer(),
                DarkMode.serializer(),
                LocationPermission.serializer(),
                LocationPermissionRationale.serializer(),
                NewVideoExperience.serializer(),
                NotificationsPermission.serializer(),
                PersonalizedContent.serializer(),
                TextToSpeech.serializer(),
                Widgets.serializer(),
                FindScreenTip.serializer()
            )
        )
    }
}
