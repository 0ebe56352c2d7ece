/*
 * Builds the serializer for FeatureTip, covering the eight steps that are not first-use steps.
 * Together with the two in FirstUseExperienceSerializers, these make up the ten catalogue steps,
 * and the full Tip serializer lists all ten plus FindScreenTip.
 */
package app.onboarding

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object OtherOnboardingStepSerializers {
    @Suppress("UNCHECKED_CAST")
    @OptIn(InternalSerializationApi::class)
    fun serializer(): KSerializer<FeatureTip> {
        // A FeatureTip subclass left out of these arrays cannot go through this serializer. Keep
        // the two arrays in the same order, because each class is paired with the serializer at
        // its index.
        return SealedClassSerializer(
            serialName = "fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.OtherOnboardingStep",
            baseClass = FeatureTip::class,
            subclasses = arrayOf(
                DarkMode::class,
                LocationPermission::class,
                LocationReAsk::class,
                NewVideoExperience::class,
                NotificationsPermission::class,
                PersonalizedContent::class,
                TextToSpeech::class,
                Widgets::class
            ),
            subclassSerializers = arrayOf(
                DarkMode.INSTANCE.serializer(),
                LocationPermission.INSTANCE.serializer(),
                LocationReAsk.INSTANCE.serializer(),
                NewVideoExperience.INSTANCE.serializer(),
                NotificationsPermission.INSTANCE.serializer(),
                PersonalizedContent.INSTANCE.serializer(),
                TextToSpeech.INSTANCE.serializer(),
                Widgets.INSTANCE.serializer()
            ) as Array<KSerializer<out FeatureTip>>
        )
    }
}
