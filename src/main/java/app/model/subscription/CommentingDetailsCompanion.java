/*
 * Exposes the single CommentingDetailsSerializer instance through serializer(), keeping no state
 * of its own.
 */
package app.model.subscription;

import kotlinx.serialization.KSerializer;

public final class CommentingDetailsCompanion {
  public CommentingDetailsCompanion() {}
  public final KSerializer serializer() {
    return CommentingDetailsSerializer.INSTANCE;
  }
}
