/*
 * Resolves a request against a PlaybackController for a given request id and returns an untyped
 * result.
 */
package app.dispatch2;

public interface ResultConsumer {
    Object resolve(PlaybackController controller, ActionRequest request, int requestId);
}
