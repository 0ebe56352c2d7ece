/*
 * Collects sectionStore.updates through a ListStateCollector holding a new list, state and kind 0.
 */
package app.feed2

import app.dispatch4.FloatState

public suspend fun loadSection(sectionStore: SectionRepository, state: FloatState) {
    val items = ArrayList<Any?>()
    sectionStore.updates.collect(ListStateCollector(items, state, 0))
}
