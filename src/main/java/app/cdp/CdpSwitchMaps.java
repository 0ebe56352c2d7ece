/*
 * Abstract class with no members; it cannot be instantiated and adds no behavior.
 */
package app.cdp;

public abstract class CdpSwitchMaps {
}
