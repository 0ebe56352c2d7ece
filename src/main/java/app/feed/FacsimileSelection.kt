/*
 * Papers action carrying a chosen facsimile URL; toString keeps data-class format.
 */
package app.feed

data class FacsimileSelection(val facsimileUrl: String) : PapersAction {
    override fun toString(): String {
        return "FacsimileSelection(facsimileUrl=$facsimileUrl)"
    }
}
