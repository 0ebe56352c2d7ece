/*
 * Pairs an app set identifier with its scope. empty() sets both to null when no ID is available.
 */
package fi.selbenix.common.playservices

public data class AppSetInfo(
    val identifier: String?,
    val scope: Int?
) {

    public companion object {

        public fun empty(): AppSetInfo = AppSetInfo(
            identifier = null,
            scope = null
        )
    }
}
