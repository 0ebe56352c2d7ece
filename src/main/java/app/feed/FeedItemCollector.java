/*
 * Collects page-index values from a flow. Each index becomes a SelectedFeedChanged event for the
 * Document at that position in pages, and the event is passed to the Function1 currently held in
 * itemsState. Both kinds run identical logic.
 */
package app.feed;

import feed.model.Document;
import kotlin.coroutines.Continuation;

public final class FeedItemCollector implements kotlinx.coroutines.flow.FlowCollector {
    public final androidx.compose.runtime.State itemsState;
    public final kotlinx.collections.immutable.ImmutableList pages;
    public final int kind;

    public FeedItemCollector(kotlinx.collections.immutable.ImmutableList selectionState, androidx.compose.runtime.State batchFlow, int variant) {
        this.kind = variant;
        this.pages = selectionState;
        this.itemsState = batchFlow;
    }


    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Object changeEvent;
        int pagerItem;
        Document currentItem;
        switch (kind) {
            case 0:
                // The emitted value is read as an int index. getOrNull returns null for negative
                // or too-large indexes, so such values send no event; index 5 with 3 pages is one
                // case.
                pagerItem = ((Number) obj).intValue();
                if ((currentItem = (Document) kotlin.collections.CollectionsKt.getOrNull(this.pages, pagerItem)) != null) {
                    // The callback is read from itemsState at each emission, so a newer callback
                    // takes effect without rebuilding this collector.
                    changeEvent = new SelectedFeedChanged(currentItem);


                    ((kotlin.jvm.functions.Function1) itemsState.getValue()).invoke(changeEvent);
                }
                // Returns Unit directly after the synchronous callback, so emission never suspends
                // here.
                return kotlin.Unit.INSTANCE;

            default:
                pagerItem = ((Number) obj).intValue();
                if ((currentItem = (Document) kotlin.collections.CollectionsKt.getOrNull(this.pages, pagerItem)) != null) {
                    changeEvent = new SelectedFeedChanged(currentItem);
                    ((kotlin.jvm.functions.Function1) itemsState.getValue()).invoke(changeEvent);
                }
                return kotlin.Unit.INSTANCE;
        }


    }
}
