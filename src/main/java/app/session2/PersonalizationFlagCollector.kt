/*
 * Writes each preference value into the shared flag, treating null as true.
 */
package app.session2

import kotlin.jvm.internal.Ref

public class PersonalizationFlagCollector(
    private val personalizationEnabled: Ref.BooleanRef,
) {
    public suspend fun collect(value: Boolean?) {
        personalizationEnabled.element = value != false
    }
}
