/*
 * Saved state of CampaignRepository.fetchConfig while it is suspended, keeping a ListenerTask
 * source and the resume result; repository is the instance to re-enter on resumption.
 */
package app.config;

import app.facsimile.CampaignRepository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigFetchContinuation extends ContinuationImpl {
    public Object result;

    public int label;
    public ListenerTask source;

    public final CampaignRepository repository;

    public ConfigFetchContinuation(CampaignRepository campaignRepository, Continuation continuation) {
        super(continuation);
        this.repository = campaignRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Passes null as the first argument and this object as the continuation.
        return this.repository.fetchConfig(null, this);
    }
}
