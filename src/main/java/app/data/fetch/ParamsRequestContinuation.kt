/*
 * Defers a parameterised fetch: invoke looks up the holder's service only when called and runs
 * fetchWithParams with the stored params.
 */
package app.data.fetch

import app.data.holder.FetchServiceHolder
import app.data.service.FetchService
import app.model.subscription.RequestParams

class ParamsRequestContinuation(
    val owner: FetchServiceHolder,
    val params: RequestParams,
) {
    suspend fun invoke(): Result<Any?> {
        return (owner.service as FetchService).fetchWithParams(params)
    }
}
