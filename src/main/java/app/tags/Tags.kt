/*
 * Immutable wrapper around a tag map, with a shared empty instance.
 */
package app.tags

data class Tags(val tags: Map<String, Any>) {
  companion object {
    val EMPTY = Tags(emptyMap())
  }
}
