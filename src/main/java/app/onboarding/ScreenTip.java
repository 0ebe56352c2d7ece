/*
 * Tip subtype whose Companion, FirstUseExperienceSerializers.INSTANCE, hides the Companion from
 * Tip.
 */
package app.onboarding;

import kotlinx.serialization.Serializable;

@Serializable
public interface ScreenTip extends Tip {
    FirstUseExperienceSerializers Companion = FirstUseExperienceSerializers.INSTANCE;
}
