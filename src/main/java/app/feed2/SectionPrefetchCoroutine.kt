/*
 * Collects sectionStore.updates through a ListStateCollector holding a new list, state and kind 2.
 */
package app.feed2

import app.dispatch4.FloatState

public suspend fun prefetchSection(sectionStore: SectionRepository, state: FloatState) {
    val items = ArrayList<Any?>()
    sectionStore.updates.collect(ListStateCollector(items, state, 2))
}
