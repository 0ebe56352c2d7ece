/*
 * Build channel whose toString returns the label, whatever kind the base class holds.
 */
package app.config;

public final class CustomBuildChannel extends app.brand.AluemediaNewspaper {
    public CustomBuildChannel(String label) {
        super(label);
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
