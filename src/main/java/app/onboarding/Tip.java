/*
 * Contract that each tip meets: a group number, an id and a string key.
 */
package app.onboarding;

import kotlinx.serialization.Serializable;

@Serializable
public interface Tip {
    OnboardingStepSerializers Companion = OnboardingStepSerializers.INSTANCE;

    int getGroup();

    int getId();

    String getKey();
}
