/*
 * Holds the onboarding catalogue and the serializer for the whole Tip hierarchy. refreshSteps
 * filters the catalogue on every refresh. serializer() covers the ten catalogue steps plus
 * FindScreenTip, so every Tip, including the tooltip that never shows as a step, can be encoded
 * and decoded.
 */
package app.onboarding

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

/**
 * all is a getter, so each access builds a new list. Its entry order is the order in which steps
 * come out of refreshSteps.
 */
internal object OnboardingStepSerializers {
    /**
     * The catalogue that the orchestrator filters (OnboardingStep.all): the first-use steps, then the
     * other steps by the launch count (id) from which they may show. The find-screen tooltip is a
     * user tip, not an onboarding step.
     */
    val all: List<Tip>
        get() = listOf(
            Welcome.INSTANCE, ConsentsStep.INSTANCE, TextToSpeech.INSTANCE, NewVideoExperience.INSTANCE,
            LocationPermission.INSTANCE, LocationReAsk.INSTANCE, NotificationsPermission.INSTANCE,
            PersonalizedContent.INSTANCE, DarkMode.INSTANCE, Widgets.INSTANCE,
        )

    /**
     * The two arrays are matched by index, so a new subclass must go into both at the same
     * position. The unchecked cast only widens the mixed array to the declared element type.
     */
    @Suppress("UNCHECKED_CAST")
    @OptIn(InternalSerializationApi::class)
    fun serializer(): KSerializer<Tip> {
        return SealedClassSerializer(
            serialName = "fi.fenravo.ink.features.onboarding.orchestrator.OnboardingStep",
            baseClass = Tip::class,
            subclasses = arrayOf(
                ConsentsStep::class,
                Welcome::class,
                DarkMode::class,
                LocationPermission::class,
                LocationReAsk::class,
                NewVideoExperience::class,
                NotificationsPermission::class,
                PersonalizedContent::class,
                TextToSpeech::class,
                Widgets::class,
                FindScreenTip::class
            ),
            subclassSerializers = arrayOf(
                ConsentsStep.INSTANCE.serializer(),
                Welcome.INSTANCE.serializer(),
                DarkMode.INSTANCE.serializer(),
                LocationPermission.INSTANCE.serializer(),
                LocationReAsk.INSTANCE.serializer(),
                NewVideoExperience.INSTANCE.serializer(),
                NotificationsPermission.INSTANCE.serializer(),
                PersonalizedContent.INSTANCE.serializer(),
                TextToSpeech.INSTANCE.serializer(),
                Widgets.INSTANCE.serializer(),
                FindScreenTip.INSTANCE.serializer()
            ) as Array<KSerializer<out Tip>>
        )
    }
}
