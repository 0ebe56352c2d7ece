/*
 * Adapts each incoming value before it reaches a downstream collector. The integer kind, fixed at
 * construction, picks one cast, filter, default or conversion. Each emit call runs one branch,
 * which emits once, emits nothing, or (kind 8) forwards every element of a nested flow. The casts
 * are not checked against kind, so a value of the wrong type for the chosen kind fails with a cast
 * exception.
 */
package app.audience

import app.model.subscription.UserProfile
import consent.ConsentsData
import consent.SuppressedError
import facsimile.FacsimileError
import feed.model.UserContentIds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Forwards values to [downstream]; [kind] selects the mapping or filter applied first.
 */
class MappingCollector(
    val downstream: FlowCollector<Any?>,
    val kind: Int,
) : FlowCollector<Any?> {

    /**
     * Emits every element of the flow to downstream in order and suspends until the flow
     * completes.
     */
    suspend fun collectUpstream(flow: Flow<Any?>) {
        downstream.emitAll(flow)
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> (value as ConsentsData?)?.let { downstream.emit(it) }
            // A null value becomes false, so downstream always receives a non-null Boolean.
            1 -> downstream.emit(((value as Boolean?) == true))
            // Keeps the value only when the low 32 bits of a, read as a signed Int, are positive.
            // For example, 0x80000000 becomes Int.MIN_VALUE and is dropped.
            2 -> if (((value as X0.k_2).a and 0xffffffffL).toInt() > 0) downstream.emit(value)
            3 -> {
                val bounds = (value as E.v_2).l
                downstream.emit(X0.k_2(v0.c_2.i(bounds.b(), bounds.a())))
            }
            4 -> downstream.emit((value as UserContentIds?) ?: UserContentIds.EMPTY)
            // A null value is replaced by a ConsentsData that carries a FacsimileError, so
            // downstream never receives null.
            5 -> downstream.emit((value as ConsentsData?) ?: ConsentsData(error = FacsimileError()))
            6 -> downstream.emit((value as ConsentsData?) ?: ConsentsData(error = FacsimileError()))
            // A null value also passes, because its null error is not a SuppressedError.
            7 -> if ((value as ConsentsData?)?.error !is SuppressedError) downstream.emit(value)
            8 -> collectUpstream(value as Flow<Any?>)
            9 -> if (value != null) downstream.emit(value)
            10 -> {
                val packed = (value as m0.e_2).a
                val size: F4.g_2? = when {
                    packed == m0.e_2.c -> F4.g_2.c
                    // Both components must be at least 0.5. A NaN component fails the comparison,
                    // so nothing is emitted.
                    m0.e_2.e(packed) >= 0.5 && m0.e_2.c(packed) >= 0.5 -> F4.g_2(
                        if (m0.e_2.e(packed).isFinite()) F4.a_2(Se.a_2.d0(m0.e_2.e(packed))) else F4.b_2.b,
                        if (m0.e_2.c(packed).isFinite()) F4.a_2(Se.a_2.d0(m0.e_2.c(packed))) else F4.b_2.b,
                    )
                    else -> null
                }
                if (size != null) downstream.emit(size)
            }
            11 -> {
                val packed = (value as X0.a_2).a
                val size: F4.g_2? = when {
                    // A zero in either i or h stops emission.
                    X0.a_2.i(packed) == 0 -> null
                    X0.a_2.h(packed) == 0 -> null
                    else -> F4.g_2(
                        if (X0.a_2.e(packed)) F4.a_2(X0.a_2.i(packed)) else F4.b_2.b,
                        if (X0.a_2.d(packed)) F4.a_2(X0.a_2.h(packed)) else F4.b_2.b,
                    )
                }
                if (size != null) downstream.emit(size)
            }
            // Emits only true. A null value fails the cast to a non-null Boolean.
            12 -> if (value as Boolean) downstream.emit(value)
            13 -> {
                val profile = value as UserProfile?
                val ad = profile?.adId?.takeIf { profile.odcValue == "OPTIN" }
                downstream.emit(ad)
            }
            // Int conversion truncates, so 1.9 passes just like 1.
            14 -> if ((value as Number).toInt() == 1) downstream.emit(value)
            15 -> if (value as Boolean) downstream.emit(value)
            // The incoming value is discarded, and each upstream emission becomes one Unit.
            16 -> downstream.emit(Unit)
            17 -> downstream.emit(Unit)
            else -> if (value as Boolean) downstream.emit(value)
        }
    }
}
