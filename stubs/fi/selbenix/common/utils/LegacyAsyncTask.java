/*
 * The Richie SDK's background-task helper (fi.selbenix.common.utils.LegacyAsyncTask), not in the
 * sources: runs a step on the given executor, then hands its result to a step on the main thread.
 */
package fi.selbenix.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class LegacyAsyncTask {
    public interface Background<T> { T run(); }
    public interface Foreground<T> { Object run(T value); }
    public interface Done { Object run(); }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LegacyAsyncTask() {}

    public static <T> void asyncTask(Background<T> background, Foreground<T> foreground, Executor executor) {
        executor.execute(() -> {
            T value = background.run();
            MAIN.post(() -> foreground.run(value));
        });
    }

    public static void voidAsyncTask(Background<?> background, Executor executor) {
        executor.execute(background::run);
    }

    public static void voidAsyncTask(Background<?> background, Done done, Executor executor) {
        executor.execute(() -> {
            background.run();
            MAIN.post(done::run);
        });
    }
}
