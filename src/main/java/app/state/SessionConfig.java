package app.state;

/**
 * The config a SessionState is made with (its ctConfig argument); SessionState only keeps it, so
 * it holds nothing yet.
 */
public final class SessionConfig {
}
