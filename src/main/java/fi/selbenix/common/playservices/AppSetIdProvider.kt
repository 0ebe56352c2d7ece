/*
 * Wraps the Play services app set ID lookup in an RxJava Single that yields an AppSetInfo and
 * switches delivery to the UI scheduler. Any error from the create block is turned into an empty
 * result.
 */
package fi.selbenix.common.playservices

import android.content.Context
import com.google.android.gms.appset.AppSet
import fi.selbenix.common.rx.UiScheduler
import io.reactivex.rxjava3.core.Single

public object AppSetIdProvider {

    public fun appSetIdentifier(context: Context): Single<AppSetInfo> {
        // The task listeners call the emitter asynchronously, and a Single keeps only the first
        // value it receives.
        return Single.create<AppSetInfo> { emitter ->
            val client = AppSet.getClient(context)
            val appSetIdInfo = client.appSetIdInfo
            // Only the id and the integer scope are copied from the task result, both unchanged.
            appSetIdInfo.addOnSuccessListener { info ->
                emitter.onSuccess(
                    AppSetInfo(
                        identifier = info.id,
                        scope = info.scope
                    )
                )
            }
            // A failed lookup still completes, with an empty result
            appSetIdInfo.addOnFailureListener {
                emitter.onSuccess(AppSetInfo.empty())
            }
        }
            .onErrorReturn { AppSetInfo.empty() }
            .observeOn(UiScheduler.scheduler)
    }
}
