/*
 * Public interface that adds no members to FactoryEntryPoint.
 */
package app.viewmodel;

public interface FactoryComponent extends FactoryEntryPoint {
}
