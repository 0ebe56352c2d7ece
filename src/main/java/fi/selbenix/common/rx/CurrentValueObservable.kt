package fi.selbenix.common.rx

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** The subject's stream (a new subscriber gets the latest value first), with that value at hand. */
class CurrentValueObservable<T : Any>(private val subject: BehaviorSubject<T>) : Observable<T>() {
    /** The latest value, or null before the first. */
    val value: T? get() = subject.value

    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)
}
