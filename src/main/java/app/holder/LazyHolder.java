/*
 * Holds one lazily created value, built on first access by
 * BasicPushNotificationBuilderCompanion.initializer in NONE mode, so first access from several
 * threads at once is not synchronised.
 */
package app.holder;

import lang.Lazy;
import lang.LazyThreadSafetyMode;

import app.article.LazyDelegates;

public abstract class LazyHolder {
    public static final Lazy lazyDefault = LazyDelegates.lazy(LazyThreadSafetyMode.NONE, BasicPushNotificationBuilderCompanion.initializer);
}
