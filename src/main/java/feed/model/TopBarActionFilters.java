/*
 * Value type with no fields whose isSubscriber flag is fixed at false. Any two instances are
 * equal, every instance shares the hash of Boolean.FALSE, and each prints as
 * TopBarActionFilters(isSubscriber=false).
 */
package feed.model;

public final class TopBarActionFilters {
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TopBarActionFilters)) {
            return false;
        }
        TopBarActionFilters other = (TopBarActionFilters) o;
        Boolean isSubscriber = Boolean.FALSE;
        other.getClass();
        if (!isSubscriber.equals(isSubscriber)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.FALSE.hashCode();
    }

    @Override
    public final String toString() {
        return "TopBarActionFilters(isSubscriber=" + Boolean.FALSE + ")";
    }
}
