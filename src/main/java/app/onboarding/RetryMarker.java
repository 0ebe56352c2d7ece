/*
 * Empty marker interface; of the tips, only LocationReAsk implements it.
 */
package app.onboarding;

public interface RetryMarker {
}
