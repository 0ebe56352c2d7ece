/*
 * Builds a kotlinx.serialization serializer for the sealed ScreenTip type that knows exactly two
 * subclasses, ConsentsStep and Welcome.
 */
package app.onboarding

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object FirstUseExperienceSerializers {
    @Suppress("UNCHECKED_CAST")
    @OptIn(InternalSerializationApi::class)
    fun serializer(): KSerializer<ScreenTip> {
        // Classes and serializers are paired by index, so ConsentsStep must stay first in both
        // arrays; the unchecked cast only widens the mixed array to the declared element type.
        return SealedClassSerializer(
            serialName = "fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep.FirstUseExperience",
            baseClass = ScreenTip::class,
            subclasses = arrayOf(
                ConsentsStep::class,
                Welcome::class
            ),
            subclassSerializers = arrayOf(
                ConsentsStep.INSTANCE.serializer(),
                Welcome.INSTANCE.serializer()
            ) as Array<KSerializer<out ScreenTip>>
        )
    }
}
