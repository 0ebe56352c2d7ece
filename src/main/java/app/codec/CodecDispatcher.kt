/*
 * Converts between objects and their serialized forms and builds small helper values, all from one
 * class whose behaviour is chosen by an integer set at construction. The b and d methods turn an
 * HMAC key into a proto-key record with a fixed type URL and back again. The apply method either
 * serializes a protobuf message to bytes or rebuilds media objects from Android Bundles, sometimes
 * by creating another instance of this class for nested entries. The c, e and f methods return
 * values picked by the same integer, and invoke and l hold no per-kind logic.
 */
package app.codec

import A8.t_2
import C2.k_2
import D0.F0_2
import T2.q_2
import android.net.Uri
import android.os.Bundle
import androidx.media3.common.DrmInitData
import androidx.media3.common.Metadata
import androidx.media3.common.StreamKey
import com.google.crypto.tink.shaded.protobuf.g_2
import com.google.crypto.tink.shaded.protobuf.h_2
import com.google.crypto.tink.shaded.protobuf.o0_2
import com.google.protobuf.p_2
import app.ui3.s_2
import h7.c0_2
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.Collections
import p5.e_2
import s7.f_2
import t7.m
import t7.n
import x7.K_2
import x7.M_2
import x7.Q_2
import x7.T_2
import z2.A_2
import z2.B_2
import z2.D_2
import z2.E_2
import z2.G_2
import z2.H_2
import z2.P
import z2.g0_2
import z2.h0_2
import z2.j0_2
import z2.j_2
import z2.k0_2
import z2.o_2
import z2.p0_2
import z2.r_2
import z2.u_2
import z2.w_2
import z2.x_2
import z2.y_2
import z2.z_2

/**
 * kind is fixed for the object's lifetime and is read only by c, e, f and apply; invoke, b, d and
 * l behave the same for every kind. A value with no matching case is not rejected: it takes that
 * method's else branch, so a kind meant for apply still returns the else result from c, e or f.
 */
class CodecDispatcher(@JvmField val kind: Int) :
    f_2,
    s7.d_2,
    x1.d_2,
    q_2,
    e_2,
    Y8.b_2,
    Y8.a_2,
    g7.f_2,
    k_2 {

    /**
     * A null or non-P argument throws from the cast before J is reached.
     */
    override fun invoke(p1: Any?) {

        val listener = p1 as P
        listener.J()

    }

  /**
   * Builds the parameters message first, then nests it in the key message with the raw key bytes,
   * and finally wraps the key message's serialized form with the type URL, the SYMMETRIC material
   * type, the mapped prefix variant and the key's id taken from e.
   */
  @Throws(GeneralSecurityException::class)
  override fun b(pp: m7.b_2): s7.y_2 {
    val protobufKey = pp as t7.j_2
    val hmacKeyProtoBuilder: com.google.crypto.tink.shaded.protobuf.t_2 = M_2.H()
    val hmacParamsProtoBuilder: com.google.crypto.tink.shaded.protobuf.t_2 = Q_2.F()
    val hmacParams2: n = protobufKey.b
    val tagSize = hmacParams2.b
    // Each static setter writes into the builder's b message, and in this method every one is
    // preceded by f on the same builder, so any new field should follow the same pairing.
    hmacParamsProtoBuilder.f()
    Q_2.B(hmacParamsProtoBuilder.b as Q_2, tagSize)
    // c_2.b maps the key's hash value to the proto enum K_2, and c_2.a does the same for the
    // prefix variant below; an unmapped value fails inside those lookups.
    val hashType = c_2.b.b(hmacParams2.d) as K_2
    hmacParamsProtoBuilder.f()
    Q_2.A(hmacParamsProtoBuilder.b as Q_2, hashType)
    val hmacParamsProto = hmacParamsProtoBuilder.b() as Q_2
    hmacKeyProtoBuilder.f()
    M_2.B(hmacKeyProtoBuilder.b as M_2, hmacParamsProto)
    // The whole key array, from offset 0 for keyValue.size bytes, becomes the byte string stored
    // in the key message.
    val keyValue = (protobufKey.c.a as z7.a_2).b()
    val keyBytesString: g_2 = h_2.k(keyValue, 0, keyValue.size)
    hmacKeyProtoBuilder.f()
    M_2.C(hmacKeyProtoBuilder.b as M_2, keyBytesString)
    val hmacKeyProto = hmacKeyProtoBuilder.b() as M_2
    val protoKeyData = hmacKeyProto.f()
    return s7.y_2.b(
            "type.googleapis.com/google.crypto.tink.HmacKey",
            protoKeyData,
            T_2.SYMMETRIC,
            c_2.a.b(
                    hmacParams2.c
            ) as x7.p0_2,

            protobufKey.e
    )
  }

  /**
   * Picks a value by kind; kinds 10 and 14 build the same result, using 300 as the first argument
   * to y.e_2.t in every branch. The first argument to m.h differs by branch: 0 for 10, 14 and a
   * matching route in 16, 2 for 12, and 1 in the else branch.
   */
  override fun c(m: x.m): x.D_2 {
    return when (kind) {
      10 -> {
        m.h(0, y.e_2.t(300, 0, null, 6), s_2(0)).a(
                x.z_2.c(y.e_2.t(300, 0, null, 6), 2),
        )
      }

      12 -> {
        m.h(2, y.e_2.t(300, 0, null, 6), s_2(0))
      }

      14 -> {
        m.h(0, y.e_2.t(300, 0, null, 6), s_2(0)).a(
                x.z_2.c(y.e_2.t(300, 0, null, 6), 2),
        )
      }

      // A null route is compared as an empty string, and A0 is called with false as its third
      // argument; when it returns false only the x.z_2.c value is returned, without the m.h part.
      16 -> {
        val route = (m.a() as D3.l_2).b.h
        if (ig.p_2.A0(route ?: "", uc.a_2.b, false)) {
          m.h(0, y.e_2.t(300, 0, null, 6), s_2(0)).a(
                  x.z_2.c(y.e_2.t(300, 0, null, 6), 2),
          )
        } else {
          val fadeIn: x.D_2 = x.z_2.c(y.e_2.t(300, 0, null, 6), 2)
          fadeIn
        }
      }

      else -> {
        m.h(1, y.e_2.t(300, 0, null, 6), s_2(0)).a(
                x.z_2.c(
                        y.e_2.t(300, 0, null, 6),
                        2,
                ),
        )
      }
    }
  }

  /**
   * Reverses b: reads the proto key message out of the record, rebuilds the parameters and then
   * the key with its bytes and id.
   */
  @Throws(GeneralSecurityException::class)
  override fun d(
          rt: s7.B_2,
  ): m7.b_2 {
    val protoKey = rt as s7.y_2
    // This check sits outside the try, so a wrong type URL reaches the caller as
    // IllegalArgumentException rather than GeneralSecurityException.
    if (protoKey.a != "type.googleapis.com/google.crypto.tink.HmacKey") {
      throw IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseKey")
    }
    try {
      val hmacKeyProto: M_2 = M_2.I(
              protoKey.c,
              com.google.crypto.tink.shaded.protobuf.n.a(),
      )
      // Any version other than 0 is rejected before any field is read.
      if (hmacKeyProto.G() != 0) {
        throw GeneralSecurityException("Only version 0 keys are accepted")
      }
      // Key size comes from the length of the stored key bytes, tag size and hash from the nested
      // parameters message, and the variant from the record's e field through c_2.a.
      val hmacParams: m4.n = n.b()
      hmacParams.a = hmacKeyProto.E().size()
      hmacParams.b = hmacKeyProto.F().E()
      hmacParams.c = c_2.b.a(
              hmacKeyProto.F().D(),
      ) as t7.l_2

      hmacParams.d = c_2.a.a(protoKey.e) as m
      val parameters: n = hmacParams.e()
      val hmacKeyBuilder = t7.a_2()
      // c and a are cleared before being set, so the builder starts from known values whatever
      // t7.a_2 assigned on construction.
      hmacKeyBuilder.c = null
      hmacKeyBuilder.a = null
      hmacKeyBuilder.b = parameters
      hmacKeyBuilder.c = y7.h_2(
              z7.a_2.a(
                      hmacKeyProto.E().q(),
              ),
      )
      hmacKeyBuilder.a = protoKey.f
      return hmacKeyBuilder.j()
    } catch (unused: com.google.crypto.tink.shaded.protobuf.B_2) {
      throw GeneralSecurityException("Parsing HmacKey failed")
    } catch (unused2: IllegalArgumentException) {
      throw GeneralSecurityException("Parsing HmacKey failed")
    }
  }

  /**
   * Like c, selects by kind. Kind 11 and the else branch's non-matching route give the same
   * x.z_2.d value with 200 for both of its first two arguments; the other branches combine m.i
   * with a first argument of 0, 3 or 1.
   */
  override fun e(m: x.m): x.E_2 {

    when (kind) {
      11 -> {
        return x.z_2.d(y.e_2.t(200, 200, null, 4), 2)
      }

      // Here the m.i part uses 150 while the joined x.z_2.d part uses 100.
      9 -> {

        return m.i(
                0, y.e_2.t(150, 0, null, 6), s_2(0)
        ).a(
                x.z_2.d(
                        y.e_2.t(100, 0, null, 6),
                        2,
                ),
        )

      }

      13 -> {

        return m.i(
                3, y.e_2.t(200, 0, null, 6), s_2(0)
        )

      }

      15 -> {
          return m.i(1, y.e_2.t(150, 0, null, 6), s_2(0)).a(
                  x.z_2.d(
                          y.e_2.t(150, 0, null, 6),
                          2,
                  ),
          )
      }

      else -> {
        // Same route test as in c, but the route is read through m.c instead of m.a.
        val route = (m.c() as D3.l_2).b.h
        return if (ig.p_2.A0(route ?: "", uc.a_2.b, false)) {
          m.i(
                  1, y.e_2.t(200, 0, null, 6), s_2(0)
          ).a(
                  x.z_2.d(
                          y.e_2.t(200, 0, null, 6),
                          2,
                  ),
          )
        } else {
          x.z_2.d(y.e_2.t(200, 200, null, 4), 2)
        }
      }
    }

  }

  /**
   * Returns a one-element array for each kind; kinds 3, 4, 5 and 6 each use a no-argument
   * constructor, and every other kind builds y3.B_2.
   */
  override fun f(): Array<T2.n> {

    return when (kind) {
      4 -> {
        arrayOf<T2.n>(y3.c_2())
      }

      5 -> {
        arrayOf<T2.n>(y3.d_2())
      }

      6 -> {
        arrayOf<T2.n>(
                y3.x_2(),
        )
      }

      3 -> {
        arrayOf<T2.n>(
                y3.a_2(),
        )
      }

      else -> {
        // For the else branch y3.B_2 gets 1, the shared p3.j_2.C0 instance, a fresh C2.x_2 made
        // with 0L and an i4.g_2 built over the empty list c0_2.e.
        val payloadReaderFactory: h6.u_2 = p3.j_2.C0
        val timestampAdjuster = C2.x_2(0L)
        // Read only for its class-initialization side effect.
        h7.H_2.b
        val emptyList = c0_2.e
        val readerFactory = i4.g_2(emptyList)
        arrayOf<T2.n>(
                y3.B_2(
                        1,
                        payloadReaderFactory,
                        timestampAdjuster,
                        readerFactory,
                ),
        )
      }
    }

  }

  /**
   * Returns false for every kind.
   */
  override fun l(): Boolean {
    return false
  }

  /**
   * Kind 8 serializes a message to bytes, kinds 20, 21, 27 and 28 return b() of the cast argument,
   * and kinds 19, 22, 24, 25, 26 and the else branch rebuild an object from a Bundle. A wrong
   * argument type fails at the cast.
   */
  override fun apply(p1: Any?): Any? {

    when (kind) {
      8 -> {
        // Sizes the buffer exactly from i(null), writes the message into it through the f_2
        // stream, then compares size with the stream's f field and throws IllegalStateException
        // when they differ. An IOException is rethrown wrapped in RuntimeException.
        val message: p_2 = p1 as t_2
        try {
          val size = message.i(null)
          val bytes = ByteArray(size)
          val output = com.google.protobuf.f_2(size, bytes)
          message.j(output)
          if (size - output.f != 0) {
            throw IllegalStateException("Did not write as much data as expected.")
          }
          return bytes
        } catch (e: IOException) {
          val text = "Serializing " + t_2::class.java.name +
                  " to a byte array threw an IOException (should never happen)."
          throw RuntimeException(text, e)
        }
      }

      // Only the r_2.d entry is required; a missing one throws NullPointerException, while a
      // missing r_2.c entry passes null as the language.
      19 -> {
        val bundle = p1 as Bundle
        val language = bundle.getString(r_2.c)
        val labelText = bundle.getString(r_2.d)!!
        return r_2(language, labelText)
      }

      // The uri entry is required and throws when missing; both flag entries default to 0, and the
      // mime type is passed through H_2.j before being stored.
      22 -> {
        val bundle = p1 as Bundle
        val uri = bundle.getParcelable<Uri>(D_2.h)!!
        val mimeType = bundle.getString(D_2.i)
        val language = bundle.getString(D_2.j)
        val selectionFlags =
                bundle.getInt(D_2.k, 0)
        val roleFlags = bundle.getInt(D_2.l, 0)
        val label = bundle.getString(D_2.m)
        val id = bundle.getString(D_2.n)
        val builder = H7.a_2()
        builder.d = uri
        builder.a = H_2.j(mimeType)
        builder.e = language
        builder.b = selectionFlags
        builder.c = roleFlags
        builder.f = label
        builder.g = id
        return D_2(builder)
      }

      20 -> {
        val streamKey = p1 as StreamKey
        return streamKey.b()
      }

      21 -> {
        val subtitle = p1 as D_2
        return subtitle.b()
      }

      27 -> {
        val value = p1 as k0_2
        return value.b()
      }

      28 -> {
        val value = p1 as p0_2
        return value.b()
      }

      // Every entry falls back to the matching value on b_2.K, the shared default instance, so a
      // bundle holding only an id still gives a complete object.
      26 -> {
        val bundle = p1 as Bundle
        val builder = o_2()
        val classLoader = C2.b_2::class.java.classLoader
        // Read only for its class-initialization side effect.
        C2.A_2.a
        // The class loader is set before any getParcelable call so that the Metadata and
        // DrmInitData values can be read back from the bundle.
        bundle.classLoader = classLoader
        val id = bundle.getString(androidx.media3.common.b_2.L)
        val defaults = androidx.media3.common.b_2.K
        builder.a = id ?: defaults.a
        val label = bundle.getString(androidx.media3.common.b_2.M)
        builder.b = label ?: defaults.b

        // Each label bundle is converted by a new instance built with kind 19, which reuses the
        // branch above; a missing list becomes the empty list c0_2.e.
        val labelBundles =
                bundle.getParcelableArrayList<Bundle>(androidx.media3.common.b_2.Y0)
        val labels = if (labelBundles == null)
                c0_2.e
        else
                C2.b_2.s(
                        CodecDispatcher(19),
                        labelBundles,
                )
        builder.c =
                h7.H_2.C(
                        labels,
                )
        val language = bundle.getString(androidx.media3.common.b_2.N_3)
        builder.d = language ?: defaults.d

        // getInt with a default returns that default only when the key is absent, so a stored 0 is
        // kept.
        builder.e = bundle.getInt(androidx.media3.common.b_2.O, defaults.e)
        builder.f = bundle.getInt(androidx.media3.common.b_2.P, defaults.f)
        builder.g = bundle.getInt(androidx.media3.common.b_2.Q, defaults.g)
        builder.h = bundle.getInt(androidx.media3.common.b_2.R, defaults.h)
        val codecs = bundle.getString(androidx.media3.common.b_2.S)
        builder.i = codecs ?: defaults.j

        val metadata = bundle.getParcelable<Metadata>(androidx.media3.common.b_2.T)
        builder.j = metadata ?: defaults.k
        val containerMimeType = bundle.getString(androidx.media3.common.b_2.U)
        builder.k = H_2.j(containerMimeType ?: defaults.l)

        val sampleMimeType = bundle.getString(androidx.media3.common.b_2.V)
        builder.l = H_2.j(sampleMimeType ?: defaults.m)

        builder.m = bundle.getInt(androidx.media3.common.b_2.W, defaults.n)
        val initializationData = ArrayList<ByteArray>()
        // Keys run X_0 through X_9, then X_a, X_b and so on, since Integer.toString(10, 36) is
        // "a". Reading stops at the first missing index, so with entries at 0, 1 and 3 only two
        // arrays are collected.
        var i = 0

        // Collects entries stored under the X key with a base-36 index suffix until one is missing.
        while (true) {

          val key2 = androidx.media3.common.b_2.X + "_" + Integer.toString(i, 36)
          val byteArray = bundle.getByteArray(key2) ?: break
          initializationData.add(byteArray)

          i += 1
        }
        builder.n = initializationData
        // Unlike the other entries, these two have no fallback to the defaults, so a missing one
        // leaves null.
        builder.o = bundle.getParcelable<DrmInitData>(androidx.media3.common.b_2.Y)
        builder.p = bundle.getLong(androidx.media3.common.b_2.Z, defaults.q)
        builder.q = bundle.getInt(androidx.media3.common.b_2.H0, defaults.r)
        builder.r = bundle.getInt(androidx.media3.common.b_2.I0, defaults.s)
        builder.s = bundle.getFloat(androidx.media3.common.b_2.J0, defaults.t)
        builder.t = bundle.getInt(androidx.media3.common.b_2.K0, defaults.u)
        builder.u = bundle.getFloat(androidx.media3.common.b_2.L0, defaults.v)
        builder.v = bundle.getByteArray(androidx.media3.common.b_2.M0)
        builder.w = bundle.getInt(androidx.media3.common.b_2.N0, defaults.x)

        // The color object is built only when its nested bundle exists; inside it each int field
        // defaults to -1 and the byte array may be null.
        val bundle1 = bundle.getBundle(androidx.media3.common.b_2.O0)
        if (bundle1 != null) {
          // Read only for its class-initialization side effect.
          j_2.h
          val colorSpace =
                  bundle1.getInt(j_2.i, -1)
          val colorRange =
                  bundle1.getInt(j_2.j, -1)
          val colorTransfer =
                  bundle1.getInt(j_2.k, -1)
          val hdrStaticInfo =
                  bundle1.getByteArray(j_2.l)
          val maxContentLightLevel =
                  bundle1.getInt(j_2.m, -1)
          val maxFrameAverageLightLevel =
                  bundle1.getInt(j_2.n, -1)
          builder.x =
                  j_2(
                          colorSpace,
                          colorRange,
                          colorTransfer,
                          maxContentLightLevel,
                          maxFrameAverageLightLevel,
                          hdrStaticInfo,
                  )
        }

        builder.y = bundle.getInt(androidx.media3.common.b_2.P0, defaults.z)
        builder.z = bundle.getInt(androidx.media3.common.b_2.Q0, defaults.A)
        builder.A = bundle.getInt(androidx.media3.common.b_2.R0, defaults.B)
        builder.B = bundle.getInt(androidx.media3.common.b_2.S0, defaults.C)
        builder.C = bundle.getInt(androidx.media3.common.b_2.T0, defaults.D)
        builder.D = bundle.getInt(androidx.media3.common.b_2.U0, defaults.E)
        // F is read from the W0 key, G from X0 and H from V0, so the builder field order does not
        // follow the key order here.
        builder.F = bundle.getInt(androidx.media3.common.b_2.W0, defaults.G)
        builder.G = bundle.getInt(androidx.media3.common.b_2.X0, defaults.H)
        builder.H = bundle.getInt(androidx.media3.common.b_2.V0, defaults.I)
        return androidx.media3.common.b_2(builder)
      }

      // A missing item bundle uses E_2.g and a missing live bundle gives null; the three leading
      // time fields and the duration default to -9223372036854775807, while the other longs and
      // both indexes default to 0.
      24 -> {
        val bundle = p1 as Bundle
        val itemBundle = bundle.getBundle(h0_2.u)
        val trackData =
                if (itemBundle != null) E_2.d(itemBundle) else E_2.g
        val presentationStartTimeMs =
                bundle.getLong(h0_2.v, -9223372036854775807L)
        val windowStartTimeMs =
                bundle.getLong(h0_2.w, -9223372036854775807L)
        val timeRange =
                bundle.getLong(h0_2.x, -9223372036854775807L)
        val value =
                bundle.getBoolean(h0_2.y, false)
        val isDynamic =
                bundle.getBoolean(h0_2.z, false)
        val bundle2 = bundle.getBundle(h0_2.A)
        val liveConfiguration =
                if (bundle2 != null) z_2.d(bundle2) else null
        val isPlaceholder =
                bundle.getBoolean(h0_2.B, false)
        val defaultPositionUs =
                bundle.getLong(h0_2.C, 0L)
        val durationUs =
                bundle.getLong(h0_2.D, -9223372036854775807L)
        val firstPeriodIndex =
                bundle.getInt(h0_2.E, 0)
        val lastPeriodIndex =
                bundle.getInt(h0_2.F, 0)
        val positionInFirstPeriodUs =
                bundle.getLong(h0_2.G, 0L)
        val window = h0_2()
        window.d(
                h0_2.s,
                trackData,
                null,
                presentationStartTimeMs,
                windowStartTimeMs,
                timeRange,
                value,
                isDynamic,
                liveConfiguration,
                defaultPositionUs,
                durationUs,
                firstPeriodIndex,
                lastPeriodIndex,
                positionInFirstPeriodUs,
        )
        // The placeholder flag is not one of d's arguments, so it is stored on l once d has run.
        window.l = isPlaceholder

        return window
      }

      // Rebuilds a period. When the ad-state bundle is absent, the shared z2.b_2.g instance is
      // used instead of building one.
      25 -> {
        val bundle = p1 as Bundle
        val windowIndex = bundle.getInt(g0_2.h, 0)
        val durationUs =
                bundle.getLong(g0_2.i, -9223372036854775807L)
        val positionInWindowUs =
                bundle.getLong(g0_2.j, 0L)
        val isPlaceholder =
                bundle.getBoolean(g0_2.k, false)
        val adStateBundle = bundle.getBundle(g0_2.l)
        val adPlaybackState =
                if (adStateBundle != null) {
                  val adGroupBundles =
                          adStateBundle.getParcelableArrayList<Bundle>(z2.b_2.i)
                  val adGroups: Array<z2.a_2?>
                  // With no group list the array has length 0; otherwise one group is built per
                  // entry, keeping the list's order.
                  if (adGroupBundles == null) {
                    adGroups = arrayOfNulls(0)
                  } else {
                    adGroups = arrayOfNulls(adGroupBundles.size)

                    for (i in 0 until adGroupBundles.size) {
                      val bundle3 = adGroupBundles[i]
                      val timeUs =
                              bundle3.getLong(z2.a_2.j)
                      val count =
                              bundle3.getInt(z2.a_2.k)
                      val originalCount =
                              bundle3.getInt(z2.a_2.q)
                      val uris = bundle3.getParcelableArrayList<Uri>(z2.a_2.l)
                      val itemBundles = bundle3.getParcelableArrayList<Bundle>(z2.a_2.r)
                      var states =
                              bundle3.getIntArray(z2.a_2.m)
                      var durationsUs =
                              bundle3.getLongArray(z2.a_2.n)
                      val contentResumeOffsetUs =
                              bundle3.getLong(z2.a_2.o)
                      val isServerSideInserted =
                              bundle3.getBoolean(z2.a_2.p)

                      // Missing states and durations become empty arrays, so the group constructor
                      // never receives null for them.
                      if (states == null) {
                        states = IntArray(0)
                      }
                      val mediaItems: Array<E_2?>
                      // Item bundles take precedence over plain uris; if both lists are absent the
                      // group gets an empty array. A null entry in either list stays null at the
                      // same index.
                      if (itemBundles != null) {
                        mediaItems = arrayOfNulls(itemBundles.size)
                        for (i2 in 0 until itemBundles.size) {
                          val itemBundle =
                                  itemBundles[i2]
                          mediaItems[i2] =
                                  if (itemBundle == null)
                                          null
                                  else
                                          E_2.d(
                                                  itemBundle,
                                          )
                        }
                      } else if (uris != null) {
                        mediaItems = arrayOfNulls(uris.size)
                        for (i3 in 0 until uris.size) {
                          val uri = uris[i3]
                          mediaItems[i3] =
                                  if (uri == null) {
                                    null
                                  } else {
                                    // Builds a plain item for the uri, as for an item made from a uri alone.
                                    val clippingBuilder = u_2()
                                    val drmBuilder = F0_2()
                                    val streamKeys: List<StreamKey> = Collections.emptyList()
                                    val subtitles = c0_2.e
                                    val liveBuilder = y_2()
                                    val requestMetadata = B_2.d
                                    // The condition passed to C2.b_2.k requires drmBuilder.d to be
                                    // set whenever drmBuilder.e is; with a new F0_2 the DRM
                                    // configuration is only built if d is non-null.
                                    C2.b_2.k(drmBuilder.e == null || drmBuilder.d != null)
                                    val drmConfiguration =
                                            if (drmBuilder.d != null) x_2(drmBuilder) else null
                                    val localConfiguration = A_2(
                                            uri,
                                            null,
                                            drmConfiguration,
                                            null,
                                            streamKeys,
                                            null,
                                            subtitles,
                                            null,
                                            -9223372036854775807L,
                                    )
                                    // The item gets an empty id and the G_2.I metadata, while the
                                    // clipping and live parts come from new default builders.
                                    E_2(
                                            "",
                                            w_2(clippingBuilder),
                                            localConfiguration,
                                            z_2(liveBuilder),
                                            G_2.I,
                                            requestMetadata,
                                    )
                                  }
                        }
                      } else {
                        mediaItems = arrayOfNulls(
                                0,
                        )
                      }
                      if (durationsUs == null) {
                        durationsUs = LongArray(0)
                      }
                      adGroups[i] =
                              z2.a_2(
                                      timeUs,
                                      count,
                                      originalCount,
                                      states,
                                      mediaItems,
                                      durationsUs,
                                      contentResumeOffsetUs,
                                      isServerSideInserted,
                              )
                    }
                  }
                  val adResumePositionUs =
                          adStateBundle.getLong(
                                  z2.b_2.j,
                                  0L,
                          )
                  val contentDurationUs =
                          adStateBundle.getLong(
                                  z2.b_2.k,
                                  -9223372036854775807L,
                          )
                  val removedAdGroupCount =
                          adStateBundle.getInt(
                                  z2.b_2.l,
                                  0,
                          )

                  // The adResumePositionUs value defaults to 0, contentDurationUs to
                  // -9223372036854775807 and the removed-group count to 0 when absent.
                  z2.b_2(
                          adGroups,
                          adResumePositionUs,
                          contentDurationUs,
                          removedAdGroupCount,
                  )
                } else {
                  z2.b_2.g
                }
        val period = g0_2()

        // The first two arguments are passed as null, and the ad state is either the one built
        // above or the shared default.
        period.l(
                null,
                null,
                windowIndex,
                durationUs,
                positionInWindowUs,
                adPlaybackState,
                isPlaceholder,
        )

        return period
      }

      else -> {
        // Default branch: the group bundle is required and throws when missing.
        val bundle = p1 as Bundle
        val groupBundle =
                bundle.getBundle(p0_2.f)!!
        val trackGroup =
                j0_2.d(groupBundle)
        val rendererSupport = bundle.getIntArray(p0_2.g)
        val length = trackGroup.a
        // The stored arrays and new arrays sized to the group's a field are both handed to o0_2.G,
        // so a missing entry can be filled from an array whose length matches the group. A group
        // with a of 3 gives arrays of length 3 there.
        val trackSupport =
                o0_2.G(
                        rendererSupport,
                        IntArray(length)
                ) as IntArray
        val trackSelected =
                o0_2.G(
                        bundle.getBooleanArray(
                                p0_2.h,
                        ),
                        BooleanArray(
                                length,
                        ),
                ) as BooleanArray
        val adaptiveSupported =
                bundle.getBoolean(
                        p0_2.i,
                        false,
                )
        val group =
                p0_2(
                        trackGroup,
                        adaptiveSupported,
                        trackSupport,
                        trackSelected,
                )

        return group
      }
      
    }

  }
}
