package fi.selbenix.maggio.reader.model;

/** One pre-rendered thumbnail image of a page orientation. */
public class Thumbnail {
    private Size mSize;

    public Size getSize() {
        return mSize;
    }

    public void setSize(Size size) {
        mSize = size;
    }
}
