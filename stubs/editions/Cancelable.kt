// Stand-in for the e-paper editions SDK's request handle (fi.selbenix.common.interfaces.Cancelable),
// which no registry serves: cancels a pending cover request. See Editions.kt.
package fi.selbenix.common.interfaces

fun interface Cancelable {
    fun cancel()
}
