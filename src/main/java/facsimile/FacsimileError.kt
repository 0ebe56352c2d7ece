/*
 * An open exception whose constructors mirror Exception's; the kind argument is accepted but never
 * stored.
 */
package facsimile

open class FacsimileError : Exception {
  constructor(message: String, kind: Int) : super(message)
  constructor() : super()
  constructor(message: String?) : super(message)
  constructor(message: String?, cause: Throwable?) : super(message, cause)
  constructor(cause: Throwable?) : super(cause)
}
