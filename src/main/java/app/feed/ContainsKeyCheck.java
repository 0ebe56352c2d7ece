/*
 * A deferred membership test: invoke() reports, as a boxed Boolean, whether the stored Identified
 * key is currently present in the given SnapshotStateMap.
 */
package app.feed;

import androidx.compose.runtime.snapshots.SnapshotStateMap;
import feed.model.Identified;
import kotlin.jvm.functions.Function0;

public final class ContainsKeyCheck implements Function0<Object> {
    public final SnapshotStateMap map;
    public final Identified key;
    public final int kind;

    public ContainsKeyCheck(SnapshotStateMap stateMap, Identified identified, int i) {
        this.kind = i;
        this.map = stateMap;
        this.key = identified;
    }

    @Override
    public final Object invoke() {
        // All three branches run the same containsKey lookup, so the kind value never changes the
        // result.
        switch (kind) {
            case 0:
                return map.containsKey(this.key);
            case 1:
                return map.containsKey(this.key);
            default:
                return map.containsKey(this.key);
        }
    }
}
