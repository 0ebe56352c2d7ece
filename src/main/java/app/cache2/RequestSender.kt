/*
 * Passes the stored request to the owner's builder and returns its output.
 */
package app.cache2

public class RequestSender(
    private val owner: ConsentLoader,
    private val request: ConsentFetchRequest,
) {
    public suspend fun send(): Any? {
        return owner.requestBuilder.buildRequest(request)
    }
}
