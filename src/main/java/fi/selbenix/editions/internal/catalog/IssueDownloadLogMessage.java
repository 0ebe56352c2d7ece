/*
 * Log message for an issue download, computed only when message() is called. Its kind picks one of
 * two texts from IssueDownloadCoordinator$downloadIssue$downloadCallbacks$1, and both are given
 * the stored UUID.
 */
package fi.selbenix.editions.internal.catalog;

import fi.selbenix.common.Log;

import java.util.UUID;

public final class IssueDownloadLogMessage implements Log.LogMessage {
    public final int kind;
    public final UUID uuid;

    public IssueDownloadLogMessage(UUID uuid, int type) {
        kind = type;
        this.uuid = uuid;
    }

    @Override
    public  final String message() {
        switch(kind) {
            case 0: return IssueDownloadCoordinator$downloadIssue$downloadCallbacks$1.downloadLogMessage(uuid);
            // Any kind other than 0, negative values included, gives the callback text.
            default: return IssueDownloadCoordinator$downloadIssue$downloadCallbacks$1.downloadCallbackLogMessage(uuid);
        }
    }
}
