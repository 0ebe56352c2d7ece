/*
 * Holds one shared WEEKLY_WOMAN instance whose two strings pass unchanged through PublicationBase
 * to BuildChannel.
 */
package app.brand;

public final class WeeklyWomanNewspaper extends PublicationBase {
    public static final WeeklyWomanNewspaper WEEKLY_WOMAN = new WeeklyWomanNewspaper("Ww", "Weekly Woman");

    public WeeklyWomanNewspaper(String label, String code) {
        super(label, code);
    }
}
