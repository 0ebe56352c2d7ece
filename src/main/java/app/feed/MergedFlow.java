/*
 * A flow built over an array of flows. Collecting it hands the array, an ArrayFactoryLambda, a
 * FeedStateEmitter, the collector and the continuation to ug.c_2.a. stateIndex only decides which
 * variant index those two helpers receive, and the four cases are otherwise identical.
 */
package app.feed;

import kotlin.coroutines.Continuation;

public final class MergedFlow implements tg.i_2 {
    public final tg.i_2[] flows;
    public final int stateIndex;

    public MergedFlow(tg.i_2[] sharedFlowArr, int i) {
        this.stateIndex = i;
        this.flows = sharedFlowArr;
    }

    @Override
    public final Object a(tg.j_2 collector, Continuation continuation) {
        Object downstreamState;
        // Cases 0 to 2 pass their own index, and any other stateIndex passes 3, so 7 or -1 behave
        // exactly like 3.
        switch (this.stateIndex) {
            case 0: {
                tg.i_2[] sharedFlowArr = this.flows;
                downstreamState = ug.c_2.a(new ArrayFactoryLambda(sharedFlowArr, 0), new FeedStateEmitter(3, null, 0), continuation, collector, sharedFlowArr);
                // If ug.c_2.a returns the He.a_2.COROUTINE_SUSPENDED marker, that marker is
                // returned so the caller suspends. Any other result is replaced by Ce.z_2.a.
                return downstreamState != He.a_2.COROUTINE_SUSPENDED ? Ce.z_2.a : downstreamState;
            }
            case 1: {
                tg.i_2[] sharedFlowArr = this.flows;
                downstreamState = ug.c_2.a(new ArrayFactoryLambda(sharedFlowArr, 1), new FeedStateEmitter(3, null, 1), continuation, collector, sharedFlowArr);
                return downstreamState != He.a_2.COROUTINE_SUSPENDED ? Ce.z_2.a : downstreamState;
            }
            case 2: {
                tg.i_2[] sharedFlowArr = this.flows;
                downstreamState = ug.c_2.a(new ArrayFactoryLambda(sharedFlowArr, 2), new FeedStateEmitter(3, null, 2), continuation, collector, sharedFlowArr);
                return downstreamState != He.a_2.COROUTINE_SUSPENDED ? Ce.z_2.a : downstreamState;
            }
            default: {
                tg.i_2[] sharedFlowArr = this.flows;
                downstreamState = ug.c_2.a(new ArrayFactoryLambda(sharedFlowArr, 3), new FeedStateEmitter(3, null, 3), continuation, collector, sharedFlowArr);
                return downstreamState != He.a_2.COROUTINE_SUSPENDED ? Ce.z_2.a : downstreamState;
            }
        }
    }
}
