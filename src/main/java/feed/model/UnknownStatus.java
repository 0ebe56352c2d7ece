/*
 * MenuItem2 built from any label and code, keeping the inherited equality, hashing and printing.
 */
package feed.model;

public final class UnknownStatus extends MenuItem2 {
    public UnknownStatus(String label, int code) {
        super(label, code);
    }
}
