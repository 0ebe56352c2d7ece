/*
 * Reads and writes AppSettings as a one-element composite whose only element, version, goes
 * through VersionSerializer and is registered with a false flag.
 */
package app.facsimile

import app.config.SettingsKey
import app.config.VersionSerializer

object AppSettingsSerializer : Og.C_2<AppSettings> {
  override val descriptor: Mg.g_2 = Og.d0_2("fi.fenravo.ink.core.utils.model.AppSettings", this, 1).apply {
    b("version", false)
  }

  override fun childSerializers(): Array<Kg.b_2<*>?> {
    return arrayOf(
      VersionSerializer,
    )
  }

  override fun deserialize(decoder: Ng.c_2) = decoder.c(descriptor).run {
    var version: SettingsKey? = null
    // Bit mask of the elements seen, with bit 0x1 set when index 0 is read. For example, input
    // without version leaves code at 0, so code and 0x1 is 0 and the check below calls Og.b0_2.l.
    var code = 0
    var i = 1

    while (i != 0) {
      when (val index = A(descriptor)) {
        -1 -> i = 0

        0 -> {
          val obj = j<SettingsKey>(descriptor, 0, VersionSerializer, version)
          version = obj
          code = code or 0x1
        }

        else -> {
          throw Kg.n(index)
        }
      }
    }

    b(descriptor)
    // "version" is required
    if (0x1 != (code and 0x1)) {
      Og.b0_2.l(code, 0x1, descriptor)
    }
    AppSettings(version!!)
  }

  override fun serialize(encoder: Ng.d_2, value: AppSettings) {
    encoder.c(descriptor).run {
      // version is written unconditionally, with no D or null check, because the property cannot
      // be null.
      C(descriptor, 0, VersionSerializer, value.version)
      b(descriptor)
    }
  }

  override fun typeParametersSerializers(): Array<Kg.b_2<*>> = Og.b0_2.b
}
