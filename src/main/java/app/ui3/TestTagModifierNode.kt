package app.ui3

import C0.m0_2
import I0.j_2
import fi.fenravo.ink.core.design.utils.locatableNodeKey
import h0.k_2

class TestTagModifierNode : k_2(), m0_2 {
    lateinit var tag: String

    /**
     * Exposes the tag under the locatable node key in the semantics; tag must be set before this
     * runs or lateinit throws.
     */
    override fun j_2.x() {
        p(locatableNodeKey, tag)
    }
}
