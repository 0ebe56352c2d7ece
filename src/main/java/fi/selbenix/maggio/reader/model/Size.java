package fi.selbenix.maggio.reader.model;

/** A page's or thumbnail's size in points. */
public class Size {
    public final float width;
    public final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Size{" + width + "x" + height + '}';
    }
}
