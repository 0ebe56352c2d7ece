package ads.compose;

import android.content.Context;
import app.compose.TaskUtils;

/**
 * Singleton text resource whose resolution is delegated to TaskUtils.
 */
public final class PlainText implements TextResource {
    public static final PlainText instance = new PlainText();

    @Override
    public final String resolve(Context context) {
        return TaskUtils.resolveText(this, context);
    }
}
