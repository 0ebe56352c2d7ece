/*
 * Combines RxJava Singles into tuples, wraps callback-style code as a Single, and runs a block
 * once all of a list of Singles have succeeded. Each zipToTuple overload only places the zipped
 * values, in argument order, into a Pair, Triple or TupleN.
 */
package fi.selbenix.common.rx

import fi.selbenix.common.utils.Tuple4
import fi.selbenix.common.utils.Tuple5
import fi.selbenix.common.utils.Tuple6
import fi.selbenix.common.utils.Tuple7
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource

object Singles {

    /**
     * Single.zip subscribes to every source and emits only after all succeed; an error from any
     * source becomes the result's error.
     */
    fun <T1, T2> zipToTuple(s1: Single<T1>, s2: Single<T2>): Single<Pair<T1, T2>> {
        return Single.zip(s1, s2) { t1, t2 -> Pair(t1, t2) }
    }

    fun <T1, T2, T3> zipToTuple(s1: Single<T1>, s2: Single<T2>, s3: Single<T3>): Single<Triple<T1, T2, T3>> {
        return Single.zip(s1, s2, s3) { t1, t2, t3 -> Triple(t1, t2, t3) }
    }

    fun <T1, T2, T3, T4> zipToTuple(s1: Single<T1>, s2: Single<T2>, s3: Single<T3>, s4: Single<T4>): Single<Tuple4<T1, T2, T3, T4>> {
        return Single.zip(s1, s2, s3, s4) { t1, t2, t3, t4 -> Tuple4(t1, t2, t3, t4) }
    }

    fun <T1, T2, T3, T4, T5> zipToTuple(s1: Single<T1>, s2: Single<T2>, s3: Single<T3>, s4: Single<T4>, s5: Single<T5>): Single<Tuple5<T1, T2, T3, T4, T5>> {
        return Single.zip(s1, s2, s3, s4, s5) { t1, t2, t3, t4, t5 -> Tuple5(t1, t2, t3, t4, t5) }
    }

    fun <T1, T2, T3, T4, T5, T6> zipToTuple(s1: Single<T1>, s2: Single<T2>, s3: Single<T3>, s4: Single<T4>, s5: Single<T5>, s6: Single<T6>): Single<Tuple6<T1, T2, T3, T4, T5, T6>> {
        return Single.zip(s1, s2, s3, s4, s5, s6) { t1, t2, t3, t4, t5, t6 -> Tuple6(t1, t2, t3, t4, t5, t6) }
    }

    fun <T1, T2, T3, T4, T5, T6, T7> zipToTuple(s1: Single<T1>, s2: Single<T2>, s3: Single<T3>, s4: Single<T4>, s5: Single<T5>, s6: Single<T6>, s7: Single<T7>): Single<Tuple7<T1, T2, T3, T4, T5, T6, T7>> {
        return Single.zip(s1, s2, s3, s4, s5, s6, s7) { t1, t2, t3, t4, t5, t6, t7 -> Tuple7(t1, t2, t3, t4, t5, t6, t7) }
    }

    /**
     * The closure is given the emitter's success and error callbacks, so it reports its outcome by
     * calling one of them.
     */
    fun <T> fromClosure(closure: (onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) -> Unit): Single<T> {
        return Single.create<T> {
            closure(it::onSuccess, it::onError)
        }.cache()
    }

    //region ReactiveX helpers
    fun all(singles: List<SingleSource<out Any>>, block: (Array<Any>) -> Unit) {
        // The block gets the values in list order; errors are printed rather than passed back to
        // the caller.
        Single.zip(singles) { block(it) }
            .subscribe({ }, { it.printStackTrace() })
    }
    //endregion
}
