/*
 * Holds one thumbnail's size and file reference through plain setters and getters; the reference
 * stays null until it is set, which PageOrientation.areThumbnailsProcessed checks on the first
 * thumbnail.
 */
package fi.selbenix.maggio.reader.model;

/** One pre-rendered thumbnail image of a page orientation. */
public class Thumbnail {
    private Size mSize;
    private PageFileReference mFileReference;

    public Size getSize() {
        return mSize;
    }

    public void setSize(Size size) {
        mSize = size;
    }

    public PageFileReference getFileReference() {
        return mFileReference;
    }

    public void setFileReference(PageFileReference fileReference) {
        mFileReference = fileReference;
    }
}
