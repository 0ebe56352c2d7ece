/*
 * Maps AudioPlayerSettings to a one-element composite, using Og.B_2 wrapped by R5.a_2.x for
 * playbackSpeed. It follows the same read loop and write pattern as AdsSettingsSerializer.
 */
package app.facsimile

object AudioPlayerSettingsSerializer : Og.C_2<AudioPlayerSettings> {
  override val descriptor: Mg.g_2 = Og.d0_2("fi.fenravo.ink.core.utils.model.AudioPlayerSettings", this, 1).apply {
    b("playbackSpeed", true)
  }

  override fun childSerializers(): Array<Kg.b_2<*>?> {
    val floatSerializer = Og.B_2
    return arrayOf(
      /*playbackSpeed*/
      R5.a_2.x(floatSerializer),
    )
  }

  /**
   * Index 0 sets playbackSpeed, -1 stops the loop and any other index throws Kg.n. Input with no
   * index 0 yields a null playbackSpeed.
   */
  override fun deserialize(decoder: Ng.c_2): AudioPlayerSettings {
    val composite = decoder.c(descriptor)
    var playbackSpeed: Float? = null
    var decoding = true
    while (decoding) {
      val index = composite.A(descriptor)
      when (index) {
        -1 -> {
          decoding = false
        }

        0 -> {
          playbackSpeed = composite.o(descriptor, 0, Og.B_2, playbackSpeed) as Float?
        }

        else -> throw Kg.n(index)
      }
    }
    composite.b(descriptor)

    return AudioPlayerSettings(
      playbackSpeed = playbackSpeed,
    )

  }

  override fun serialize(encoder: Ng.d_2, value: AudioPlayerSettings) {
    val composite = encoder.c(descriptor)
    val playbackSpeed = value.playbackSpeed
    val encodePlaybackSpeed = composite.D(descriptor)

    // A null speed is skipped unless D(descriptor) is true, so AudioPlayerSettings() writes no
    // element in that case.
    if (encodePlaybackSpeed || playbackSpeed != null) {
      composite.l(descriptor, 0, Og.B_2, playbackSpeed)
    }

    composite.b(descriptor)
  }

  override fun typeParametersSerializers(): Array<Kg.b_2<*>> = Og.b0_2.b
}
