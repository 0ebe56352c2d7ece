package app.onboarding

import app.onboarding.OnboardingStep.FirstUseExperience
import app.onboarding.OnboardingStep.FirstUseExperience.Consents
import app.onboarding.OnboardingStep.FirstUseExperience.Welcome
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

/**
 * Serializer for the FirstUseExperience branch only. It can't decode other step types.
 */
internal object FirstUseExperienceSerializers {
    @OptIn(InternalSerializationApi::class)
    fun serializer(): KSerializer<FirstUseExperience> {
        // Keep the two arrays index-aligned, and keep this list matching the FirstUseExperience
        // entries in OnboardingStepSerializers.
        return SealedClassSerializer(
            serialName = "fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.FirstUseExperience",
            baseClass = FirstUseExperience::class,
            subclasses = arrayOf(
                Consents::class,
                Welcome::class
            ),
            subclassSerializers = arrayOf(
                Consents.serializer(),
                Welcome.serializer()
            )
        )
    }
}
