/*
 * Holds one shared EVENING_HERALD instance, which reaches BuildChannel through PublicationBase
 * rather than NewspaperBase.
 */
package app.brand;

public final class EveningHeraldNewspaper extends PublicationBase {
    public static final EveningHeraldNewspaper EVENING_HERALD = new EveningHeraldNewspaper("Eh", "Evening Herald");

    public EveningHeraldNewspaper(String label, String code) {
        super(label, code);
    }
}
