/*
 * Wraps a NewsfeedRouteDefinition, storing it in a plain Object field.
 */
package app.ui3;

import app.nav3.NewsfeedRouteDefinition;

public final class ValueHolder {
    public final Object value;

    public ValueHolder(NewsfeedRouteDefinition newsfeedRouteDefinition) {
        this.value = newsfeedRouteDefinition;
    }
}
