/*
 * Defers a primary fetch: invoke reads the holder's service when called, casts it to FetchService
 * and returns fetchPrimary's result.
 */
package app.data.fetch

import app.data.holder.FetchServiceHolder
import app.data.service.FetchService
import app.model.subscription.PrimaryRequest

class PrimaryRequestContinuation(val owner: FetchServiceHolder, val request: PrimaryRequest) {
    suspend fun invoke(): Result<Any?> {
        return (owner.service as FetchService).fetchPrimary(request)
    }
}
