/*
 * Build description whose devBuild field is always false, so toString always returns Release.
 */
package app.config;

public final class BuildInfo {

    public final boolean devBuild = false;

    public BuildInfo() {
    }

    @Override
    public final String toString() {
        return this.devBuild ? "Release (dev build)" : "Release";
    }
}
