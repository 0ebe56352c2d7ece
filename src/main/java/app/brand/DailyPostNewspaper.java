/*
 * Holds one shared DAILY_POST instance whose two strings pass unchanged through NewspaperBase to
 * BuildChannel.
 */
package app.brand;

public final class DailyPostNewspaper extends NewspaperBase {
    public static final DailyPostNewspaper DAILY_POST = new DailyPostNewspaper("DP", "Daily Post");

    public DailyPostNewspaper(String label, String code) {
        super(label, code);
    }
}
