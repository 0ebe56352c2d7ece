/*
 * Function2 adapter that, when invoked with a Composer, draws a settings group by calling
 * ComposeHelpersKt.SettingsGroup. The group, animate flag, callback and change flags it passes are
 * all fixed at construction. The kind field selects a switch branch, and both branches make the
 * same call.
 */
package app.settings;

import Qe.k_2;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import app.settings.items.Group;

import app.ui.util.ComposeHelpersKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class SettingsAction implements Function2 {

    public final /* synthetic */ int kind;
    public final k_2 callback;
    public final boolean animate;
    public final int requestCode;
    public final Group target;

    public /* synthetic */ SettingsAction(Group group, boolean z, k_2 function, int i, int i2) {
        this.kind = i2;
        this.target = group;
        this.animate = z;
        this.callback = function;
        this.requestCode = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // The lowest bit of requestCode is forced on before updateChangedFlags adjusts it,
                // so 6 becomes 7 and 7 stays 7. The second invoke argument is ignored, and Unit is
                // returned.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.requestCode | 1);
                ComposeHelpersKt.SettingsGroup(this.target, this.animate, this.callback, (Composer) obj, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.requestCode | 1);
                ComposeHelpersKt.SettingsGroup(this.target, this.animate, this.callback, (Composer) obj, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
