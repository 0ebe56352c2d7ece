/*
 * Wraps a reducer so each step also yields an extra effect that reports the action and the
 * resulting state, leaving that state unchanged.
 */
package fi.selbenix.common.reducerstore

import fi.selbenix.common.Log

fun <Value, Action : Any> Reducer<Value, Action>.logging(): Reducer<Value, Action> {
    return Reducer { value, action ->
        val (newState, effects) = this.run(value, action)
        val effect = Effect<Action> {
            Log.debug(
                """Reducer run:
                    |Action: $action
                    |Value: $newState
                    |------------------------------------------
                    """.trimMargin()
            )
        }
        val newEffects: MutableList<Effect<Action>> = effects.toMutableList()
        // Inserted at index 0, so the store runs it before the reducer's own effects; it never
        // calls its callback, so it sends no action.
        newEffects.add(0, effect)
        newState to newEffects
    }
}

fun <Value, Action : Any> Reducer<Value, Action>.debug(f: (Action, Value) -> Unit): Reducer<Value, Action> {
    return Reducer { value, action ->
        val (newState, effects) = this.run(value, action)
        val newEffects: MutableList<Effect<Action>> = effects.toMutableList()
        newEffects.add(0, Effect { f(action, newState) })
        newState to newEffects
    }
}
