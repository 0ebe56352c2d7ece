/*
 * Holder that pairs an owner with its queue configuration, listener, policy and a deque of pending
 * entries that starts empty; active starts false, and listener and policy stay reassignable.
 */
package app.dispatch2;

import app.model.Config;

import java.util.ArrayDeque;

public final class PendingQueue {

    public final QueueConfig config;
    public final Object owner;
    public final ArrayDeque pending;
    public boolean active;
    public QueueListener listener;
    public Config policy;

    public PendingQueue(Object owner, QueueConfig config, QueueListener listener, Config policy) {
        this.owner = owner;
        this.config = config;
        this.listener = listener;
        this.policy = policy;
        this.pending = new ArrayDeque();
    }
}
