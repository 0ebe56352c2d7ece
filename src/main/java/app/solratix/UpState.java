/*
 * Pointer state carrying only a vertical position. Two UpState objects are equal exactly when
 * their yPos values match, and hashCode uses yPos alone.
 */
package app.solratix;

public final class UpState implements PointerState {
    public final int yPos;

    public int getYPos() {
        return this.yPos;
    }

    public UpState(int yPos) {
        this.yPos = yPos;
    }

    public boolean equals(Object obj) {
        boolean equal;
        if (this == obj) {
            equal = true;
        } else {
            // Control falls to false unless obj is an UpState with a matching yPos; break then
            // jumps to the true assignment.
            sameYPos: {
                if (obj instanceof UpState) {
                    UpState other = (UpState)obj;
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
        return "Up(yPos=" + this.yPos + ")";
    }

    public int hashCode() {
        return Integer.hashCode(this.yPos);
    }
}
