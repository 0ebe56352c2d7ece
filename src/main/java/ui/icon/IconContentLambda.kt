/*
 * Stores the arguments for SemanticsTags.IconContent and forwards them, along with the received
 * composer, each time invoke runs.
 */
package ui.icon

import V.q_2
import V.r_2
import app.brand.InkIcon
import h0.l_2

class IconContentLambda(
        private val icon: InkIcon,
        private val modifier: l_2,
        private val seed: Long,
        private val label: String,
        private val flags: Int,
        private val extraFlags: Int
) : Function2<q_2, Int, Unit> {
    override fun invoke(composer: q_2, value: Int) {
        // The value argument is ignored. flags is passed with bit 0 forced on before r_2.b0 (for
        // example, 4 becomes 5).
        SemanticsTags.IconContent(icon, modifier, seed, label, composer, r_2.b0(flags or 1), extraFlags)
    }
}
