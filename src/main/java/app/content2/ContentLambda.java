/*
 * Composable content holding an icon and tint; when invoked it either calls P on the composer or
 * draws them through TintedIcon, then returns z_2.a.
 */
package app.content2;

import Ce.z_2;
import Qe.n;
import V.q_2;
import app.brand.InkIcon;
import app.icons.SemanticsTags;

public final class ContentLambda implements n {
    public final InkIcon icon;
    public final long tint;

    public ContentLambda(InkIcon inkIcon, long tint) {
        this.icon = inkIcon;
        this.tint = tint;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        q_2 composer = (q_2) composerObject;
        // Only when the low two bits of changedObject equal 2 and composer.B() is true is P
        // called; for example 6 & 3 = 2 takes that path, while 7 & 3 = 3 draws.
        if ((((Number) changedObject).intValue() & 3) == 2 && composer.B()) {
            composer.P();
        } else {
            InkIcon brand = this.icon;
            long tint = this.tint;
            SemanticsTags.TintedIcon(brand, null, tint, null, composer, 0, 10);
        }
        return z_2.a;
    }
}
