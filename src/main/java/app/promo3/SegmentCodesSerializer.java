package app.promo3;

import Kg.b_2;

/**
 * Gives access to the serializer for segment code data.
 */
public final class SegmentCodesSerializer {

  public final b_2 serializer() {
    // Always the same shared SegmentMapSerializer instance; no new object is created per call.
    return SegmentMapSerializer.INSTANCE;
  }
}
