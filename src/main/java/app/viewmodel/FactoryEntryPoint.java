/*
 * Package-private empty interface that fromEntryPoint uses as its component lookup key.
 */
package app.viewmodel;

interface FactoryEntryPoint {}
