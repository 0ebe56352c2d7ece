package app.feed;

import feed.model.Document;
import kotlin.coroutines.Continuation;

/**
 * Turns each emitted page index into a SelectedFeedChanged event sent to the current handler. Both
 * kinds behave the same way.
 */
public final class FeedItemCollector implements tg.j_2 {
    public final V.P0_2 itemsState;
    public final kg.e_2 pages;
    public final int kind;

    public FeedItemCollector(kg.e_2 selectionState, V.P0_2 batchFlow, int variant) {
        this.kind = variant;
        this.pages = selectionState;
        this.itemsState = batchFlow;
    }


    @Override
    public final Object b(Object obj, Continuation continuation) {
        Object changeEvent;
        int pagerItem;
        Document currentItem;
        switch (kind) {
            case 0:
                pagerItem = ((Number) obj).intValue();
                // An index outside pages gives null, and then no event is sent.
                if ((currentItem = (Document) De.p_2.Q0(this.pages, pagerItem)) != null) {
                    changeEvent = new SelectedFeedChanged(currentItem);


                    ((Qe.k_2) itemsState.getValue()).invoke(changeEvent);
                }
                return Ce.z_2.a;

            default:
                pagerItem = ((Number) obj).intValue();
                if ((currentItem = (Document) De.p_2.Q0(this.pages, pagerItem)) != null) {
                    changeEvent = new SelectedFeedChanged(currentItem);
                    ((Qe.k_2) itemsState.getValue()).invoke(changeEvent);
                }
                return Ce.z_2.a;
        }


    }
}
