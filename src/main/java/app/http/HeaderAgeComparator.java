/*
 * Comparator over HeaderElement values, keyed only on their quality field.
 */
package app.http;

import app.compose.util.AppUtils;
import java.util.Comparator;

public final class HeaderAgeComparator implements Comparator {
    // Orders header elements by descending quality
    @Override
    public final int compare(Object obj, Object obj2) {
        // Passing obj2 first reverses the order; any argument that is not a HeaderElement makes
        // the cast throw ClassCastException.
        return AppUtils.compareValues(((HeaderElement) obj2).quality, ((HeaderElement) obj).quality);
    }
}
