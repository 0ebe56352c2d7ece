/*
 * Papers action carrying a papers URL; toString prints it as ShowAll.
 */
package app.feed

data class ShowAllSelection(val papersUrl: String) : PapersAction {
    override fun toString(): String {
        return "ShowAll(papersUrl=$papersUrl)"
    }
}
