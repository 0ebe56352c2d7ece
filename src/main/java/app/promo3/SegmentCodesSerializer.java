/*
 * Hands out SegmentMapSerializer.INSTANCE as the kotlinx KSerializer on each call.
 */
package app.promo3;

import kotlinx.serialization.KSerializer;

public final class SegmentCodesSerializer {

  public final KSerializer serializer() {
    return SegmentMapSerializer.INSTANCE;
  }
}
