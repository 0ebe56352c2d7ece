/*
 * Pointer state carrying only a vertical position. Two DownState objects are equal exactly when
 * their yPos values match. hashCode uses yPos alone, so equal objects hash alike.
 */
package app.solratix;

public final class DownState implements PointerState {
    public final int yPos;

    public int getYPos() {
        return this.yPos;
    }

    public DownState(int yPos) {
        this.yPos = yPos;
    }

    public boolean equals(Object obj) {
        boolean equal;
        if (this == obj) {
            equal = true;
        } else {
            // Control reaches the false assignment unless obj is a DownState with the same yPos;
            // in that case break jumps past it to the true assignment.
            sameYPos: {
                if (obj instanceof DownState) {
                    DownState other = (DownState)obj;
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
        return "Down(yPos=" + this.yPos + ")";
    }

    public int hashCode() {
        return Integer.hashCode(this.yPos);
    }
}
