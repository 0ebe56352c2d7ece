/*
 * Log message built on demand from an integer kind: 0 gives the retry text, 1 the give-up text,
 * and any other value the database-deletion text.
 */
package fi.selbenix.editions.internal.provider;

import fi.selbenix.common.Log;

public final class CatalogUpdateLogMessage implements Log.LogMessage {
    public final int kind;

    public CatalogUpdateLogMessage(int type) {
        kind = type;
    }

    @Override
    public  final String message() {
        switch(kind) {
            case 0: return CatalogDatabaseUpdater$update$2.getRetryMessage();
            case 1: return CatalogDatabaseUpdater$update$2.getGiveUpMessage();
            default: return CatalogDatabase.getDeletingDatabasesMessage();
        }
    }
}
