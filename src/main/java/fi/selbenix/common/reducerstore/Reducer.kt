/*
 * Maps the current state and an action to the next state and follow-up effects.
 */
package fi.selbenix.common.reducerstore

class Reducer<Value, Action : Any>(val run: (Value, Action) -> Pair<Value, List<Effect<Action>>>)
