package fi.selbenix.maggio.reader.model;

/** The article that starts on a page: its kicker and title, as the table of contents lists them. */
public class Article {
    private final String mKicker;
    private final String mTitle;

    public Article(String kicker, String title) {
        mKicker = kicker;
        mTitle = title;
    }

    public String getKicker() {
        return mKicker;
    }

    public String getTitle() {
        return mTitle;
    }
}
