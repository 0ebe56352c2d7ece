/*
 * Abstract class with no members; it cannot be instantiated and adds no behavior.
 */
package ads.compose;

public abstract class LifecycleEventSwitchMap {
}
