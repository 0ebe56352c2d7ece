/*
 * Provides three shared zero-argument actions, one per AlwaysTrueActionType, whose invoke returns
 * true for every type; the exhaustive when makes a new enum constant fail to compile until it is
 * listed.
 */
package com.zallavex.spns.client.android

internal enum class AlwaysTrueActionType {
    FIRST,
    SECOND,
    THIRD
}

internal class AlwaysTrueAction(private val type: AlwaysTrueActionType): Function0<Any> {
    override fun invoke(): Boolean {
        return invoke(type)
    }

    companion object {
        val ALWAYS_TRUE_FIRST = AlwaysTrueAction(AlwaysTrueActionType.FIRST)
        val ALWAYS_TRUE_SECOND = AlwaysTrueAction(AlwaysTrueActionType.SECOND)
        val ALWAYS_TRUE_THIRD = AlwaysTrueAction(AlwaysTrueActionType.THIRD)
        private fun invoke(type: AlwaysTrueActionType): Boolean {
            return when (type) {
                AlwaysTrueActionType.FIRST, AlwaysTrueActionType.SECOND, AlwaysTrueActionType.THIRD -> true
            }
        }
    }
}
