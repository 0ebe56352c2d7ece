/*
 * Tip subtype whose Companion points at OtherOnboardingStepSerializers, hiding the Companion from
 * Tip.
 */
package app.onboarding;

import kotlinx.serialization.Serializable;

@Serializable
public interface FeatureTip extends Tip {
    OtherOnboardingStepSerializers Companion = OtherOnboardingStepSerializers.INSTANCE;
}
