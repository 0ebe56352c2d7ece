/*
 * Menu item whose identity ignores its fields: all SubscriptionTab objects are equal to each
 * other, share one constant hash and print as Subscription, whatever name or level they were built
 * with.
 */
package app.article4;

import feed.model.MenuItem2;

public final class SubscriptionTab extends MenuItem2 {
    public static final SubscriptionTab SUBSCRIPTION = new SubscriptionTab("Subscription", 2);

    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof SubscriptionTab;
    }

    @Override
    public final int hashCode() {
        // A fixed hash matches equals treating every instance alike.
        return -329879992;
    }

    @Override
    public final String toString() {
        return "Subscription";
    }

    public SubscriptionTab(String screenName, int level) {
        super(screenName, level);
    }
}
