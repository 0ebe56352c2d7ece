/*
 * Pairs the state before and after one reducer step.
 */
package fi.selbenix.common.reducerstore

data class StoreValueChange<out Value>(val old: Value, val new: Value)
