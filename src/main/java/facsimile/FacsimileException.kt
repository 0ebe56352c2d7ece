/*
 * A Throwable tagged with a kind. Each constructor puts the kind in a thread-local before calling
 * super, so fillInStackTrace can read it before the kind field is assigned.
 */
package facsimile

class FacsimileException : Throwable {

  val kind: Int

  constructor (message: String?, kind: Int, fromCache: Boolean) : super(message.also { pendingKind.set(kind) }) {
    this.kind = kind
  }

  constructor (localizedMessage: String?, kind: Int) : super(
    when (kind.also { pendingKind.set(it) }) {
      // Kind 6 keeps the message unchanged; any other kind wraps it in a uuid-parse message.
      6 -> localizedMessage!!
      else -> "Could not parse uuid: $localizedMessage"
    }
  ) {
    this.kind = kind
  }

  /**
   * Kinds 2 through 5 skip capturing a stack trace; all others capture it normally.
   */
  override fun fillInStackTrace(): Throwable = when (takeKind()) {
    2, 3, 4 -> this
    5 -> this
    else -> super.fillInStackTrace()
  }

  private fun takeKind(): Int {
    val pending = pendingKind.get() ?: return kind
    pendingKind.remove()
    return pending
  }

  private companion object {
    private val pendingKind = ThreadLocal<Int>()
  }
}
