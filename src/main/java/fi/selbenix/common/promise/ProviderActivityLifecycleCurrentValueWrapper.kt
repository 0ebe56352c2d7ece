/*
 * Holds the latest value tied to one activity and hides it once that activity stops or is
 * destroyed. update stores the value in a BehaviorSubject and moves a lifecycle observer onto the
 * new activity. That observer sets the stopped flag on stop and clears it on start. On destroy it
 * calls reset, which pushes an empty Optional. Readers use value for a synchronous look, single
 * for the first emission, or last to get either.
 */
package fi.selbenix.common.promise

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import fi.selbenix.common.Optional
import fi.selbenix.common.rx.CurrentValueObservable
import fi.selbenix.common.rx.subscribeBy
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

public class ProviderActivityLifecycleCurrentValueWrapper<T : Any> {
  private var activity: Activity? = null
  private var isActivityStopped: Boolean = false
  private var lifecycleObserver: LifecycleObserver? = null
  private var subject = BehaviorSubject.create<Optional<T>>()

  /**
   * Each observer compares owner with the current activity, so an observer left on an older
   * activity cannot pause or clear the newer one.
   */
  private fun observer() = object : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
      owner.lifecycle.removeObserver(this)

      if (owner == this.self.activity) {
        this@ProviderActivityLifecycleCurrentValueWrapper.reset()
      }
    }

    val self get() = this@ProviderActivityLifecycleCurrentValueWrapper

    override fun onStart(owner: LifecycleOwner) {
      if (owner == this.self.activity) {
        this.self.isActivityStopped = false
      }
    }

    override fun onStop(owner: LifecycleOwner) {
      if (owner == this.self.activity) {
        this.self.isActivityStopped = true
      }
    }
  }

  private fun reset() {
    this.subject.onNext(Optional(null))
    this.isActivityStopped = false
    this.activity = null
  }

  public val observable: CurrentValueObservable<Optional<T>>
    get() = CurrentValueObservable(this.subject)

  /**
   * After reset the held Optional is empty, so the !! throws inside map and single ends in an
   * error instead of a value.
   */
  public val single: Single<T>
    get() =
      this.observable.take(1).singleOrError().map {
        it.value!!
      }

  /**
   * Returns null while the activity is stopped even if a value is held, which sends last down the
   * single path.
   */
  public val value: T?
    get() = this.observable.value?.value.takeIf {
      !this.isActivityStopped
    }

  public fun last(block: T?.() -> Unit) {
    this.value?.let(block) ?: run {
      this.single.subscribeBy({
        block(null)
      }, {
        block(it)
      })
    }
  }

  public fun update(activity: ComponentActivity, value: T) {
    val previousActivity = this.activity as? ComponentActivity
    this.activity = activity
    this.subject.onNext(Optional(value = value))
    lifecycleObserver?.let { previousActivity?.lifecycle?.removeObserver(it) }
    val observer = this.observer()
    activity.lifecycle.addObserver(observer)
    lifecycleObserver = observer
  }
}
