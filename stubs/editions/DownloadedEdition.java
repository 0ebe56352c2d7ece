// Stand-in for the e-paper editions SDK's downloaded-edition record (fi.selbenix.editions.DownloadedEdition),
// which no registry serves; Java, as the SDK's Kotlin and the app read it both as getId() and as id. See Editions.kt.
package fi.selbenix.editions;

import java.util.Date;
import java.util.UUID;

/** An edition whose files are on this device, and when they came. */
public final class DownloadedEdition {
    private final UUID id;
    private final Date downloadedDate;

    public DownloadedEdition(UUID id, Date downloadedDate) {
        this.id = id;
        this.downloadedDate = downloadedDate;
    }

    public UUID getId() { return id; }

    public Date getDownloadedDate() { return downloadedDate; }
}
