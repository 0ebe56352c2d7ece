/*
 * Shared MenuItem2 constant built with label "authenticated" and code 0, which prints as
 * AUTHENTICATED.
 */
package feed.model;

public final class AuthenticatedStatus extends MenuItem2 {
    public static final AuthenticatedStatus Instance = new AuthenticatedStatus("authenticated", 0);

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any AuthenticatedStatus equals any other, whatever label or code it was built with,
        // which is why hashCode can return one fixed value.
        if (!(o instanceof AuthenticatedStatus)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1649600644;
    }

    @Override
    public final String toString() {
        return "AUTHENTICATED";
    }

    public AuthenticatedStatus(String label, int code) {
        super(label, code);
    }
}
