package app.session2

import app.config.AppVariant

class VariantInstaller(
        private val variant: AppVariant,
        private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(receiver: Any?) {
        // kind selects the step: Json settings (0, 3), an empty install block (1, 4) or the Json content setup (2, 5)
        when (kind) {
            // Kinds 0 and 3 apply identical builder settings.
            0, 3 -> {
                val builder = receiver as Pg.i_2
                builder.e = false
                builder.a = true
                builder.d = true
                builder.b = false
                builder.c = true
                builder.n = true
                builder.o = true
                builder.g = true
            }
            1, 4 -> receiver as ee.i_2
            // Kind 2 nests settings kind 0; any other kind nests kind 3.
            2 -> pe.d_2.a(receiver as de.c_2, uh.e_2.e(VariantInstaller(variant, 0)))
            else -> pe.d_2.a(receiver as de.c_2, uh.e_2.e(VariantInstaller(variant, 3)))
        }
    }
}
