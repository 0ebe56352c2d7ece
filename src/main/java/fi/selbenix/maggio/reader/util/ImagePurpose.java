package fi.selbenix.maggio.reader.util;

/** What a page image is rendered for: a grid or placeholder thumbnail, the page on screen, or the zoomed page. */
public final class ImagePurpose {
    public static final int GRID_THUMBNAIL = 1;
    public static final int PAGE_THUMBNAIL = 2;
    public static final int PAGE = 3;
    public static final int ZOOMED_PAGE = 4;

    private ImagePurpose() {
    }

    /** Thumbnails are drawn from the page's thumbnail files. */
    public static boolean isSizeThumbnail(int imagePurpose) {
        return imagePurpose == GRID_THUMBNAIL || imagePurpose == PAGE_THUMBNAIL;
    }

    public static String toString(int imagePurpose) {
        switch (imagePurpose) {
            case GRID_THUMBNAIL:
                return "GRID_THUMBNAIL";
            case PAGE_THUMBNAIL:
                return "PAGE_THUMBNAIL";
            case PAGE:
                return "PAGE";
            case ZOOMED_PAGE:
                return "ZOOMED_PAGE";
            default:
                return "UNKNOWN(" + imagePurpose + ")";
        }
    }
}
