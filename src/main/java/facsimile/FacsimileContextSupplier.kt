/*
 * Returns the application context for kind 0, otherwise e4.r_2.c applied to the owner's
 * appContext.
 */
package facsimile

class FacsimileContextSupplier(private val owner: FacsimileEditionsManager, private val kind: Int) :
  () -> Any? {

  override fun invoke(): Any? = when (kind) {
    0 -> owner.application.applicationContext
    else -> e4.r_2.c(owner.appContext)
  }
}
