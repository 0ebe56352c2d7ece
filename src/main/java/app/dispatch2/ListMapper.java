/*
 * Maps a finished list into a pending result by bundling it with the index and timestamp fixed at
 * construction into a ResultHolder, then wrapping that with TaskUtils.optionalOf.
 */
package app.dispatch2;

import java.util.List;

import app.ui.util2.AsyncMapper;
import app.ui.util2.PendingResult;
import app.ui.util2.TaskUtils;

public final class ListMapper implements AsyncMapper {
    public final int index;
    public final long timestamp;

    public ListMapper(int i, long j) {
        this.index = i;
        this.timestamp = j;
    }

    @Override // AsyncMapper
    public final PendingResult apply(Object obj) {
        List list = (List) obj;
        return TaskUtils.optionalOf(new ResultHolder(this.index, this.timestamp, list));
    }
}
