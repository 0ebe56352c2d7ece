/*
 * TextResource that holds a string resource id and its format arguments. resolve passes this
 * object and the Context to TaskUtils.resolveText and returns that string.
 */
package ads.compose;

import android.content.Context;
import app.compose.TaskUtils;

public final class FormattedText implements TextResource {
    public final Object[] args;
    public final int resId;

    /**
     * The varargs array is stored as given, and zero arguments give an empty array.
     */
    public FormattedText(int resId, Object... args) {
        this.resId = resId;
        this.args = args;
    }

    @Override
    public final String resolve(Context context) {
        return TaskUtils.resolveText(this, context);
    }
}
