/*
 * Holds a title, product name, product tag and whether it is free.
 */
package facsimile

data class FacsimileInfo(
  val title: String,
  val productName: String,
  val productTag: String,
  val isFree: Boolean
)
