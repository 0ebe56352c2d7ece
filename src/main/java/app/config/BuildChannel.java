/*
 * Label and code describing a build channel, created in one of two modes. The two-argument
 * constructor sets kind 1 and takes the code from the caller; the one-argument constructor sets
 * kind 0 and the code al.
 */
package app.config;

public abstract class BuildChannel {

    public final String label;

    public final String code;
    public final int kind;

    public BuildChannel(String label, String code) {
        this.kind = 1;
        this.label = label;
        this.code = code;
    }

    /** The brand that events carry: the channel's code. */
    public final String getBrand() {
        return this.code;
    }

    @Override
    public String toString() {
        // Kind 1 prints the label; kind 0 falls back to Object's default text.
        switch (this.kind) {
            case 1:
                return this.label;
            default:
                return super.toString();
        }
    }

    public BuildChannel(String label) {
        this.kind = 0;
        this.label = label;
        this.code = "al";
    }
}
