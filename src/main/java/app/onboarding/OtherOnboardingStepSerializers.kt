package app.onboarding

import app.onboarding.OnboardingStep.OtherOnboardingStep
import app.onboarding.OnboardingStep.OtherOnboardingStep.DarkMode
import app.onboarding.OnboardingStep.OtherOnboardingStep.LocationPermission
import app.onboarding.OnboardingStep.OtherOnboardingStep.LocationPermissionRationale
import app.onboarding.OnboardingStep.OtherOnboardingStep.NewVideoExperience
import app.onboarding.OnboardingStep.OtherOnboardingStep.NotificationsPermission
import app.onboarding.OnboardingStep.OtherOnboardingStep.PersonalizedContent
import app.onboarding.OnboardingStep.OtherOnboardingStep.TextToSpeech
import app.onboarding.OnboardingStep.OtherOnboardingStep.Widgets
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

/**
 * Serializer for the OtherOnboardingStep branch. It covers only the eight steps listed here, so
 * UserTip and FirstUseExperience values fail with it.
 */
internal object OtherOnboardingStepSerializers {
    @OptIn(InternalSerializationApi::class)
    fun serializer(): KSerializer<OtherOnboardingStep> {
        // The serial name is persisted with the data, so changing it breaks decoding of stored
        // values. Each class entry must sit at the same index as its serializer.
        return SealedClassSerializer(
            serialName = "fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.OtherOnboardingStep",
            baseClass = OtherOnboardingStep::class,
            subclasses = arrayOf(
                DarkMode::class,
                LocationPermission::class,
                LocationPermissionRationale::class,
                NewVideoExperience::class,
                NotificationsPermission::class,
                PersonalizedContent::class,
                TextToSpeech::class,
                Widgets::class
            ),
            subclassSerializers = arrayOf(
                DarkMode.serializer(),
                LocationPermission.serializer(),
                LocationPermissionRationale.serializer(),
                NewVideoExperience.serializer(),
                NotificationsPermission.serializer(),
                PersonalizedContent.serializer(),
                TextToSpeech.serializer(),
                Widgets.serializer()
            )
        )
    }
}
