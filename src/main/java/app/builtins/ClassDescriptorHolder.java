/*
 * Wraps a descriptor with an enabled flag that the only constructor always sets to true.
 */
package app.builtins;

import gf.z_2;
import jf.B_2;

public final class ClassDescriptorHolder {
    public final z_2 descriptor;
    public final boolean enabled;

    public ClassDescriptorHolder(final B_2 descriptor) {
        this.descriptor = descriptor;
        this.enabled = true;
    }
}
