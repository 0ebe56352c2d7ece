/*
 * Read-only holder for one catalog edition: the constructor stores twelve values in final fields
 * and each has a plain getter, so an instance never changes after it is built. It overrides only
 * toString, so equals and hashCode remain Object's identity checks, and two Edition objects with
 * the same id are not equal.
 */
package fi.selbenix.editions;

import fi.selbenix.common.IntSize;
import java.util.Date;
import java.util.UUID;

/** One e-paper edition of the catalog, as read from its database row. */
public final class Edition {
    private final UUID id;
    private final IntSize coverSize;
    private final String title;
    private final String description;
    private final Date date;
    private final Date expires;
    private final boolean isFree;
    private final String productTag;
    private final String productName;
    private final String coverUrl;
    private final int metadataVersion;
    private final int packageVersion;

    /**
     * Stores every argument as given, with no checks, so null objects and any int values reach the
     * getters unchanged.
     */
    public Edition(UUID id, IntSize coverSize, String title, String description, Date date, Date expires,
                   boolean isFree, String productTag, String productName, String coverUrl,
                   int metadataVersion, int packageVersion) {
        this.id = id;
        this.coverSize = coverSize;
        this.title = title;
        this.description = description;
        this.date = date;
        this.expires = expires;
        this.isFree = isFree;
        this.productTag = productTag;
        this.productName = productName;
        this.coverUrl = coverUrl;
        this.metadataVersion = metadataVersion;
        this.packageVersion = packageVersion;
    }

    public UUID getId() { return id; }
    public IntSize getCoverSize() { return coverSize; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public Date getDate() { return date; }
    public Date getExpires() { return expires; }
    /**
     * Named isFree rather than getIsFree, following the bean rule for booleans, so Kotlin code
     * reads it as the property isFree.
     */
    public boolean isFree() { return isFree; }
    public String getProductTag() { return productTag; }
    public String getProductName() { return productName; }
    public String getCoverUrl() { return coverUrl; }
    public int getMetadataVersion() { return metadataVersion; }
    public int getPackageVersion() { return packageVersion; }

    /**
     * Shows only the id and title: with title Sunday the result is Edition(<id>, Sunday), where
     * <id> is the UUID's text.
     */
    @Override
    public String toString() { return "Edition(" + id + ", " + title + ")"; }
}
