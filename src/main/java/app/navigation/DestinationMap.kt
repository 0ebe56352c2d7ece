/*
 * Exposes a LinkedHashMap through the read-only Map type, keeping its insertion order.
 */
package app.navigation

class DestinationMap(map: LinkedHashMap<Any?, Any?>) {
    val map: Map<Any?, Any?> = map
}
