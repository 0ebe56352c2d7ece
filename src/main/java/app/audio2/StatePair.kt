/*
 * Pairs a previous and a current value of any type, printed as History(previous=…, current=…).
 */
package app.audio2

data class StatePair(
    val previous: Any?,
    val current: Any?
) {
    override fun toString(): String {
        return StringBuilder()
            .append("History(previous=").append(this.previous)
            .append(", current=").append(this.current)
            .append(")")
            .toString()
    }
}
