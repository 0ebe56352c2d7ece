/*
 * Suspension state for FacsimileEditionsManager.getDownloadedEditions. Besides label and result it
 * holds a collection, its iterator, the current downloaded edition and a manager reference between
 * suspensions; resuming re-enters getDownloadedEditions with this object.
 */
package facsimile;

import fi.selbenix.editions.DownloadedEdition;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.Continuation;

public final class DownloadContinuation extends Ie.c_2 {
    public Collection editions;
    public Iterator iterator;
    public int label;
    public final FacsimileEditionsManager owner;
    public FacsimileEditionsManager repository;
    public DownloadedEdition current;
    public Object result;

    public DownloadContinuation(FacsimileEditionsManager manager, Continuation continuation) {
        super(continuation);
        this.owner = manager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object downloadedEditions = this.owner.getDownloadedEditions(this);
        return downloadedEditions;
    }
}
