/*
 * Tip predicate: true when group (kind 0) or id (other kinds) strictly exceeds threshold.
 */
package app.onboarding

class IndexThresholdFilter(
   private val threshold: Int,
   private val kind: Int,
) : (Tip) -> Boolean {
   override fun invoke(item: Tip): Boolean {
      return when (kind) {
         0 -> (threshold < item.group)
         else -> threshold < item.id
      }
   }
}
