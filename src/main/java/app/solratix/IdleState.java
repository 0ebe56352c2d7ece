/*
 * Pointer state holding only a vertical position, which ScrollSettleTimer fills from the web
 * view's scroll offset. Equality and hashCode depend on yPos alone, so equal objects hash alike.
 */
package app.solratix;

public final class IdleState implements PointerState {
    public final int yPos;

    public int getYPos() {
        return this.yPos;
    }

    public IdleState(int yPos) {
        this.yPos = yPos;
    }

    public boolean equals(Object obj) {
        boolean equal;
        if (this == obj) {
            equal = true;
        } else {
            // Control falls to false unless obj is an IdleState with a matching yPos, in which
            // case break jumps to the true assignment.
            sameYPos: {
                if (obj instanceof IdleState) {
                    IdleState other = (IdleState)obj;
                    if (this.getYPos() == other.getYPos()) {
                        break sameYPos;
                    }
                }

                equal = false;
                return equal;
            }

            equal = true;
        }

        return equal;
    }

    public String toString() {
        return "Idle(yPos=" + this.yPos + ")";
    }

    public int hashCode() {
        return Integer.hashCode(this.yPos);
    }
}
