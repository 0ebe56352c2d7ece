/*
 * A stateless InstallState shared through the single INSTANCE field.
 */
package app.install;

public final class InstallIdleEvent extends InstallState {
    public static final InstallIdleEvent INSTANCE = new InstallIdleEvent();
}
