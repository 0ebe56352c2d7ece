/*
 * Returns the shared SessionTokenResponseSerializer instance from serializer(), keeping no state
 * of its own.
 */
package app.model.subscription;

import kotlinx.serialization.KSerializer;

public final class SessionTokenResponseCompanion {
   public SessionTokenResponseCompanion() {}

   public final KSerializer serializer() {
      return SessionTokenResponseSerializer.INSTANCE;
   }
}
