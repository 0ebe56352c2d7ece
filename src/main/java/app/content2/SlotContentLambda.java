/*
 * Invokes PromptDialog with the modifier, changed flags and defaults captured at construction,
 * passing the composer through and returning z_2.a.
 */
package app.content2;

import Ce.z_2;
import Qe.n;
import V.q_2;
import V.r_2;
import app.prompt.PromptDialogKt;
import h0.l_2;

public final class SlotContentLambda implements n {
    public final l_2 modifier;
    public final int changed;
    public final int defaults;

    public SlotContentLambda(l_2 modifier, int changed, int defaults) {
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        q_2 composer = (q_2) composerObject;
        ((Integer) changedObject).intValue();
        // Sets the lowest bit of the captured flags before r_2.b0; for example changed 4 becomes
        // 5.
        int updatedFlags = r_2.b0(this.changed | 1);
        PromptDialogKt.PromptDialog(this.modifier, composer, updatedFlags, this.defaults);
        return z_2.a;
    }
}
