/*
 * Cleans up an AuthFlow when the Compose effect that returned this result is disposed. Every kind
 * cancels the flow's exchangeJob when one exists and sets cancelled to true. Only kind 0 also
 * clears browserConnection. After that, the login, logout and register actions find a null
 * launcher and take their error paths.
 */
package app.auth2;

import androidx.compose.runtime.DisposableEffectResult;

import kotlinx.coroutines.Job;

public final class SessionDisposable implements DisposableEffectResult {

    /**
     * Selects the cleanup; 1, 2 and any other value run the same steps.
     */
    public final int kind;

    public final AuthFlow client;

    @Override
    public final void dispose() {
        switch (kind) {
            case 0: {
                final AuthFlow flow = client;
                final Job job = flow.exchangeJob;
                // A null job means no exchange is running; cancel(null) cancels with the default
                // cause.
                if (job != null) job.cancel(null);
                flow.cancelled = true;
                // Dropping the launcher makes later launch attempts fail with
                // IllegalStateException instead of using a launcher that is no longer active.
                flow.browserConnection = null;
                break;
            }
            case 1: {
                final AuthFlow flow = client;
                final Job job = flow.exchangeJob;
                if (job != null) job.cancel(null);
                flow.cancelled = true;
                break;
            }
            case 2: {
                final AuthFlow flow = client;
                final Job job = flow.exchangeJob;
                if (job != null) job.cancel(null);
                flow.cancelled = true;
                break;
            }
            default: {
                final AuthFlow flow = client;
                final Job job = flow.exchangeJob;
                if (job != null) job.cancel(null);
                flow.cancelled = true;
                break;
            }
        }
    }

    public SessionDisposable(AuthFlow client, int kind) {
        this.kind = kind;
        this.client = client;
    }
}
