/*
 * A checked Throwable carrying only a message, with one shared instance preset for a failed user
 * token migration.
 */
package app.auth.migration;

public final class TokenMigrationException extends Throwable {
    public static final TokenMigrationException MIGRATION_ERROR = new TokenMigrationException("Could not migrate user token");

    public TokenMigrationException(String message) {
        super(message);
    }
}
