package app.brand;

/**
 * A singleton channel. The short code and the display name differ.
 */
public final class DailyPostNewspaper extends NewspaperBase {
    public static final DailyPostNewspaper DAILY_POST = new DailyPostNewspaper("DP", "Daily Post");

    public DailyPostNewspaper(String str, String str2) {
        super(str, str2);
    }
}
