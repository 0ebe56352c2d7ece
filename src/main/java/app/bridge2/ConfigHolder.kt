/*
 * Holds four untyped slots that each role reads through casts, so one class can serve as a builder
 * for AES and HMAC parameters and for rollout assignments, a shared-preferences Bundle cache, a
 * per-dimension animation spec, an annotation visitor delegate, a class data lookup, a
 * work-database delete, a rule filter, an async call dispatcher, and a logger config fetcher and
 * parser. An instance must be built with the constructor or setters that match the methods later
 * called on it; a call from another role hits a failed cast. Some methods fill a slot on first use
 * and reuse it later, such as the executor, the animation output vectors and the cached bundle. In
 * the dispatcher role, promoteAndExecute moves calls from the ivSize deque to the tagSize deque
 * and submits them, and finished removes a call and runs promotion again.
 */
package app.bridge2

import aead.AesParameters
import aead.AesVariant
import android.os.Bundle
import android.util.SparseArray
import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import androidx.room.SharedSQLiteStatement
import androidx.work.impl.WorkDatabase
import animation.AnimationVector
import animation.Animations
import animation.FloatAnimationSpec
import animation.VectorizedAnimationSpec
import binaryclass.AnnotationArgumentVisitor
import binaryclass.AnnotationArrayArgumentVisitor
import checks.Preconditions
import com.google.android.gms.internal.measurement.S3_2
import conditions.Rule
import constants.AnnotationValue
import constants.ClassLiteralValue
import data.ValueSource
import descriptors.AnnotationDescriptor
import deserialization.ClassData
import deserialization.ClassDataFinder
import http.AsyncCall
import httputil.HttpUtils
import httputil.NamedThreadFactory
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import java.io.InterruptedIOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import logger.LoggerStore
import loggerconfig.ClientType
import loggerconfig.HeartbeatConfig
import loggerconfig.HeartbeatEvent
import loggerconfig.LoggerConfig
import loggerconfig.LoggerEvent
import loggerconfig.LoggerTarget
import mac.HashType
import mac.HmacParameters
import mac.HmacVariant
import maps.MapHelpers
import measurement.MeasurementFlags
import measurement.MeasurementPrefs
import metadata.ProtoClass
import names.ClassId
import descriptors.classid.Name
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import rollouts.RolloutAssignment
import rollouts.RolloutVariant
import rules.RuleEnvironment
import serialization.BinaryVersion
import serialization.NameResolver
import sources.SourceElement

// The four slots hold different values depending on which role an instance serves.
class ConfigHolder : ClassDataFinder, VectorizedAnimationSpec, AnnotationArgumentVisitor {
  /**
   * AES IV size, HMAC tag size, rollout parameter key, fallback Bundle, reused value vector,
   * ready-call deque, logger store, rule environment or metadata version, depending on the role.
   */
  var ivSize: Any? = null
  /**
   * AES tag size, HMAC hash type, rollout parameter value, cached Bundle, reused velocity vector,
   * running-call deque, config URL, SQL statement, value source or source-element function,
   * depending on the role.
   */
  var tagSize: Any? = null
  /**
   * AES or HMAC variant, rollout template version, preferences holder, reused end-velocity vector,
   * HTTP client, rule list, class proto map or third call deque, depending on the role.
   */
  var variant: Any? = null
  /**
   * Key size, rollout variant, preference key, per-dimension specs, visitor delegate, name
   * resolver, database, lock object, executor or client type, depending on the role.
   */
  var keySize: Any? = null

  constructor()

  /**
   * Kind 8 fills all four slots with empty collections. Kind 9 creates three call deques and
   * leaves keySize null, so executorService builds the pool on first use. Any other kind leaves
   * every slot null.
   */
  constructor(kind: Int) {
    when (kind) {
      8 -> {
        keySize = ArrayMap<Any?, Any?>()
        ivSize = SparseArray<Any?>()
        tagSize = LongSparseArray<Any?>()
        variant = ArrayMap<Any?, Any?>()
      }
      9 -> {
        ivSize = ArrayDeque<Any?>()
        tagSize = ArrayDeque<Any?>()
        variant = ArrayDeque<Any?>()
      }
      else -> {}
    }
  }

  /**
   * The empty Bundle in ivSize is the fallback that getBundle returns when nothing usable is
   * persisted. tagSize stays null, so the first getBundle call reads the preferences.
   */
  constructor(prefs: MeasurementPrefs, key: String) {
    variant = prefs
    // An empty key is rejected here, before any slot is assigned.
    Preconditions.checkNotEmpty(key)
    keySize = key
    ivSize = Bundle()
  }

  constructor(anims: Animations) {
    // The spec at index i drives dimension i in getDurationNanos and in the three vector methods.
    keySize = anims
  }

  // Uses the same spec for every dimension of the vector.
  constructor(anim: FloatAnimationSpec) : this(object : Animations {
    override fun get(index: Int): FloatAnimationSpec = anim
  })

  /**
   * Only 16, 24 or 32 is accepted. For example, 20 throws and leaves the previous key size in
   * place.
   */
  @Throws(InvalidAlgorithmParameterException::class)
  fun setKeySizeBytes(keySizeBytes: Int) {
    if (keySizeBytes != 16 && keySizeBytes != 24 && keySizeBytes != 32) {
      throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
        keySizeBytes))
    }
    keySize = keySizeBytes
  }

  /**
   * Fills the tag slot so that buildAesParameters finds it set.
   */
  fun useDefaultTagSize() {
    tagSize = 16
  }

  /**
   * Each slot is cast to a map and exposed under a fixed key, so a slot holding a non-map value
   * fails the cast.
   */
  fun toMap(): HashMap<String, Any?> {
    val map = HashMap<String, Any?>()
    MapHelpers.putIfNotNull(map, "konductorConfig", keySize as Map<*, *>?)
    MapHelpers.putIfNotNull(map, "state", ivSize as Map<*, *>?)
    MapHelpers.putIfNotNull(map, "sdkConfig", tagSize as Map<*, *>?)
    MapHelpers.putIfNotNull(map, "configOverrides", variant as Map<*, *>?)
    return map
  }

  /**
   * Fetches the body from the URL held in tagSize and saves it through the store in ivSize.
   * parseConfig later reads that saved string.
   */
  suspend fun fetchAndLog(): Result<Unit> {
    val response = requestRawConfig(tagSize as String)
    // On success the body is persisted; a failure is passed through.
    return response.map { body -> (ivSize as LoggerStore).saveLoggerString(body) }
  }

  /**
   * Loads the bundle lazily. The first call parses a JSON array stored under the keySize key,
   * where each element has "n" for the name, "t" for a type code and "v" for the value as a
   * string. For example, [{"n":"a","t":"l","v":"5"}] gives putLong("a", 5). A bad element is
   * dropped alone, while an unparsable array drops everything. Once tagSize is set, later calls
   * return it without reading the preferences.
   */
  fun getBundle(): Bundle? {
    if (tagSize as Bundle? == null) {
      val prefs = variant as MeasurementPrefs
      val data = prefs.getPreferences().getString(keySize as String, null)
      if (data != null) {
        try {
          val bundle = Bundle()
          val elements = JSONArray(data)
          for (i in 0 until elements.length()) {
            try {
              val element = elements.getJSONObject(i)
              val key = element.getString("n")
              val type = element.getString("t")
              when (type) {
                "s" -> bundle.putString(key, element.getString("v"))
                "d" -> bundle.putDouble(key, element.getString("v").toDouble())
                "l" -> bundle.putLong(key, element.getString("v").toLong())
                "ia" -> {
                  // Array types are restored only while the array flag is on; otherwise the
                  // element is skipped without a warning. The string "[1, 2]" parses back to ints
                  // 1 and 2, and optInt yields 0 for any entry that is not numeric.
                  val service = prefs.service
                  S3_2.a()
                  if (service.config.isEnabled(null, MeasurementFlags.ARRAY_VALUES)) {
                    val values = JSONArray(element.getString("v"))
                    val length = values.length()
                    val ints = IntArray(length)
                    for (j in 0 until length) {
                      ints[j] = values.optInt(j)
                    }
                    bundle.putIntArray(key, ints)
                  }
                }
                "la" -> {
                  val service = prefs.service
                  S3_2.a()
                  if (service.config.isEnabled(null, MeasurementFlags.ARRAY_VALUES)) {
                    val values = JSONArray(element.getString("v"))
                    val length = values.length()
                    val longs = LongArray(length)
                    for (j in 0 until length) {
                      longs[j] = values.optLong(j)
                    }
                    bundle.putLongArray(key, longs)
                  }
                }
                else -> prefs.getLogger().warning.logWithArg(type, "Unrecognized persisted bundle type. Type")
              }
            } catch (e: JSONException) {
              prefs.getLogger().warning.log("Error reading value from SharedPreferences. Value dropped")
            } catch (e: NumberFormatException) {
              prefs.getLogger().warning.log("Error reading value from SharedPreferences. Value dropped")
            }
          }
          // The result is cached even when some elements were dropped or the array was empty.
          tagSize = bundle
        } catch (e: JSONException) {
          prefs.getLogger().warning.log("Error loading bundle from SharedPreferences. Values will be lost")
        }
      }

      // Covers a missing key and a failed parse; the default bundle from the constructor is then
      // cached.
      if (tagSize as Bundle? == null) {
        tagSize = ivSize as Bundle?
      }
    }
    return tagSize as Bundle?
  }

  /**
   * Null is treated as an empty bundle, and an empty bundle removes the key, so a getBundle call
   * on a fresh instance falls back to the default. Otherwise each non-null value becomes one {n,
   * t, v} element, which is the format getBundle reads.
   */
  fun setBundle(bundle: Bundle?) {
    val values = bundle ?: Bundle()
    val prefs = variant as MeasurementPrefs
    val editor = prefs.getPreferences().edit()
    val size = values.size()
    val key = keySize as String
    if (size == 0) {
      editor.remove(key)
    } else {
      val elements = JSONArray()
      for (name in values.keySet()) {
        val value = values.get(name)
        if (value != null) {
          try {
            val element = JSONObject()
            element.put("n", name)
            S3_2.a()
            // While the flag is on, int and long arrays are also written. While it is off, only
            // String, Long and Double values are kept.
            if (prefs.service.config.isEnabled(null, MeasurementFlags.ARRAY_VALUES)) {
              when (value) {
                is String -> {
                  element.put("v", value.toString())
                  element.put("t", "s")
                }
                is Long -> {
                  element.put("v", value.toString())
                  element.put("t", "l")
                }
                is IntArray -> {
                  // Arrays.toString gives text such as "[1, 2, 3]", which getBundle parses back
                  // with JSONArray.
                  element.put("v", Arrays.toString(value))
                  element.put("t", "ia")
                }
                is LongArray -> {
                  element.put("v", Arrays.toString(value))
                  element.put("t", "la")
                }
                is Double -> {
                  element.put("v", value.toString())
                  element.put("t", "d")
                }
                else -> {
                  prefs.getLogger().warning.logWithArg(value.javaClass, "Cannot serialize bundle value to SharedPreferences. Type")
                  // Skips elements.put, so the partly filled element is discarded along with the
                  // unsupported value.
                  continue
                }
              }
            } else {
              // The value is turned into a string before its type is checked. An unsupported type
              // then reaches continue before being added.
              element.put("v", value.toString())
              when (value) {
                is String -> element.put("t", "s")
                is Long -> element.put("t", "l")
                is Double -> element.put("t", "d")
                else -> {
                  prefs.getLogger().warning.logWithArg(value.javaClass, "Cannot serialize bundle value to SharedPreferences. Type")
                  continue
                }
              }
            }
            elements.put(element)
          } catch (e: JSONException) {
            prefs.getLogger().warning.logWithArg(e, "Cannot serialize bundle value to SharedPreferences")
          }
        }
      }
      // A bundle whose values were all skipped is written as "[]" rather than removing the key.
      editor.putString(key, elements.toString())
    }
    // apply commits the edit to memory at once and writes it to disk in the background.
    editor.apply()
    // Updates the cache so getBundle returns these values without reading the preferences again.
    tagSize = values
  }

  /**
   * The duration is the longest over all dimensions. For example, dimensions taking 300 ms and 500
   * ms give 500 ms, and a zero-size vector gives 0.
   */
  override fun getDurationNanos(
    initialValue: AnimationVector,
    targetValue: AnimationVector,
    initialVelocity: AnimationVector
  ): Long {
    var maxDuration = 0L
    for (i in 0 until initialValue.size) {
      maxDuration = maxOf(
        maxDuration,
        (keySize as Animations).get(i)
          .getDurationNanos(initialValue.get(i), targetValue.get(i), initialVelocity.get(i))
      )
    }
    return maxDuration
  }

  /**
   * Collects every missing field before throwing, so one message names all of them. For example, a
   * builder with only the variant and value set fails with "Missing required properties:
   * parameterKey templateVersion".
   */
  fun buildRolloutAssignment(): RolloutAssignment {
    var missingProperties = if (keySize as RolloutVariant? == null) " rolloutVariant" else ""
    if (ivSize as String? == null) {
      missingProperties += " parameterKey"
    }
    if (tagSize as String? == null) {
      missingProperties += " parameterValue"
    }
    if (variant as Long? == null) {
      missingProperties += " templateVersion"
    }
    if (missingProperties.isNotEmpty()) {
      throw IllegalStateException("Missing required properties:$missingProperties")
    }
    return RolloutAssignment(keySize as RolloutVariant, ivSize as String, tagSize as String, variant as Long)
  }

  /**
   * Checks only that each field is set, in the order key, IV, variant, tag, and reports the first
   * one missing. Range checks happen in setKeySizeBytes and setIvSizeBytes.
   */
  @Throws(GeneralSecurityException::class)
  fun buildAesParameters(): AesParameters {
    val keySizeBytes = keySize as Int?
    if (keySizeBytes == null) {
      throw GeneralSecurityException("Key size is not set")
    }
    if (ivSize as Int? == null) {
      throw GeneralSecurityException("IV size is not set")
    }
    if (variant as AesVariant? == null) {
      throw GeneralSecurityException("Variant is not set")
    }
    if (tagSize as Int? == null) {
      throw GeneralSecurityException("Tag size is not set")
    }
    return AesParameters(keySizeBytes, ivSize as Int, tagSize as Int, variant as AesVariant)
  }

  /**
   * In this role ivSize holds the tag size and tagSize holds the hash type. Presence is checked
   * first, then a key of at least 16 bytes, then a tag of at least 10 bytes.
   */
  @Throws(GeneralSecurityException::class)
  fun buildHmacParameters(): HmacParameters {
    val keySizeBytes = keySize as Int?
    if (keySizeBytes == null) {
      throw GeneralSecurityException("key size is not set")
    }
    if (ivSize as Int? == null) {
      throw GeneralSecurityException("tag size is not set")
    }
    if (tagSize as HashType? == null) {
      throw GeneralSecurityException("hash type is not set")
    }
    if (variant as HmacVariant? == null) {
      throw GeneralSecurityException("variant is not set")
    }
    if (keySizeBytes < 16) {
      throw InvalidAlgorithmParameterException(String.format("Invalid key size in bytes %d; must be at least 16 bytes",
        keySize as Int))
    }
    val tagSizeBytes = ivSize as Int
    val hashType = tagSize as HashType
    if (tagSizeBytes < 10) {
      throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; must be at least 10 bytes",
        tagSizeBytes))
    }
    // The upper bound is the digest length of the hash: 20, 28, 32, 48 or 64 bytes. For example,
    // SHA256 with a 40-byte tag throws, and with 32 bytes it passes.
    if (hashType == HashType.SHA1) {
      if (tagSizeBytes > 20) {
        throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 20 bytes for SHA1",
          tagSizeBytes))
      }
    } else if (hashType == HashType.SHA224) {
      if (tagSizeBytes > 28) {
        throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 28 bytes for SHA224",
          tagSizeBytes))
      }
    } else if (hashType == HashType.SHA256) {
      if (tagSizeBytes > 32) {
        throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 32 bytes for SHA256",
          tagSizeBytes))
      }
    } else if (hashType == HashType.SHA384) {
      if (tagSizeBytes > 48) {
        throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 48 bytes for SHA384",
          tagSizeBytes))
      }
    } else {
      if (hashType != HashType.SHA512) {
        throw GeneralSecurityException("unknown hash type; must be SHA256, SHA384 or SHA512")
      }
      if (tagSizeBytes > 64) {
        throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 64 bytes for SHA512",
          tagSizeBytes))
      }
    }
    return HmacParameters(keySize as Int, ivSize as Int, variant as HmacVariant, tagSize as HashType)
  }

  /**
   * Ends the visitor in ivSize, then stores an AnnotationValue for the collected descriptor.
   * single() throws unless the variant list holds exactly one descriptor.
   */
  override fun visitEnd() {
    (ivSize as AnnotationArgumentVisitor).visitEnd()
    ((tagSize as com.google.firebase.messaging.o_2).a as ArrayList<Any?>)
      .add(AnnotationValue((variant as ArrayList<AnnotationDescriptor>).single()))
  }

  /**
   * This and the other visit callbacks, apart from visitEnd, forward unchanged to the visitor in
   * keySize.
   */
  override fun visitEnum(name: Name?, enumClassId: ClassId, enumEntryName: Name) {
    (keySize as AnnotationArgumentVisitor).visitEnum(name, enumClassId, enumEntryName)
  }

  /**
   * Creates the output vector on the first call and overwrites the same object on every later
   * call. A caller that keeps a result must copy it before the next call.
   */
  override fun getValueFromNanos(
    playTimeNanos: Long,
    initialValue: AnimationVector,
    targetValue: AnimationVector,
    initialVelocity: AnimationVector
  ): AnimationVector {
    if (ivSize as AnimationVector? == null) {
      ivSize = initialValue.newVector()
    }
    val valueVector = ivSize as AnimationVector
    for (i in 0 until valueVector.size) {
      valueVector.set(
        i,
        (keySize as Animations).get(i)
          .getValueFromNanos(playTimeNanos, initialValue.get(i), targetValue.get(i), initialVelocity.get(i))
      )
    }
    return valueVector
  }

  override fun visit(name: Name?, value: Any?) {
    (keySize as AnnotationArgumentVisitor).visit(name, value)
  }

  /**
   * Uses the same reuse scheme as getValueFromNanos, with tagSize as the reused vector. That
   * vector is shaped from initialVelocity.
   */
  override fun getVelocityFromNanos(
    playTimeNanos: Long,
    initialValue: AnimationVector,
    targetValue: AnimationVector,
    initialVelocity: AnimationVector
  ): AnimationVector {
    if (tagSize as AnimationVector? == null) {
      tagSize = initialVelocity.newVector()
    }
    val velocityVector = tagSize as AnimationVector
    for (i in 0 until velocityVector.size) {
      velocityVector.set(
        i,
        (keySize as Animations).get(i)
          .getVelocityFromNanos(playTimeNanos, initialValue.get(i), targetValue.get(i), initialVelocity.get(i))
      )
    }
    return velocityVector
  }

  /**
   * Returns null for an unknown class id without calling the source function. Otherwise it
   * combines the proto with the resolver, the version and the source for that id.
   */
  override fun findClassData(classId: ClassId): ClassData? {
    val classProto = (variant as LinkedHashMap<ClassId, ProtoClass>).get(classId) ?: return null
    val source = (tagSize as (ClassId) -> SourceElement).invoke(classId)
    val nameResolver = keySize as NameResolver
    val metadataVersion = ivSize as BinaryVersion
    return ClassData(nameResolver, classProto, metadataVersion, source)
  }

  override fun visitArray(name: Name?): AnnotationArrayArgumentVisitor? {
    return (keySize as AnnotationArgumentVisitor).visitArray(name)
  }

  /**
   * Uses the same reuse scheme as the other vector methods, with variant as the vector.
   */
  override fun getEndVelocity(
    initialValue: AnimationVector,
    targetValue: AnimationVector,
    initialVelocity: AnimationVector
  ): AnimationVector {
    if (variant as AnimationVector? == null) {
      variant = initialVelocity.newVector()
    }
    val endVelocityVector = variant as AnimationVector
    for (i in 0 until endVelocityVector.size) {
      endVelocityVector.set(
        i,
        (keySize as Animations).get(i)
          .getEndVelocity(initialValue.get(i), targetValue.get(i), initialVelocity.get(i))
      )
    }
    return endVelocityVector
  }

  override fun visitAnnotation(name: Name?, classId: ClassId): AnnotationArgumentVisitor? {
    return (keySize as AnnotationArgumentVisitor).visitAnnotation(name, classId)
  }

  override fun visitClassLiteral(name: Name?, value: ClassLiteralValue) {
    (keySize as AnnotationArgumentVisitor).visitClassLiteral(name, value)
  }

  /**
   * Binds the id, or SQL null, to the first parameter and runs the delete inside a transaction.
   */
  fun deleteById(id: String?) {
    val database = keySize as WorkDatabase
    database.assertNotSuspendingTransaction()
    val statement = tagSize as SharedSQLiteStatement
    val sqliteStatement = statement.acquire()
    if (id == null) {
      sqliteStatement.bindNull(1)
    } else {
      sqliteStatement.bindString(1, id)
    }
    database.beginTransaction()
    try {
      // If this throws, the transaction is never marked successful, so endTransaction rolls it
      // back.
      sqliteStatement.executeUpdateDelete()
      database.setTransactionSuccessful()
    } finally {
      // Ends the transaction and releases the statement on failure as well, so the shared
      // statement can be acquired again.
      database.endTransaction()
      statement.release(sqliteStatement)
    }
  }

  /**
   * Evaluates every rule in list order against one shared context and keeps the rules that match.
   * The lock is the keySize object, which must be non-null or the !! throws.
   */
  @Throws(InterruptedException::class, ExecutionException::class)
  fun filterMatching(request: MatchRequest): ArrayList<Rule> {
    val matching: ArrayList<Rule>
    synchronized(keySize!!) {
      val context = MatchContext(request, ivSize as RuleEnvironment, tagSize as ValueSource, 25)
      matching = ArrayList()
      for (rule in variant as ArrayList<Rule>) {
        if (rule.condition.evaluate(context).matched) {
          matching.add(rule)
        }
      }
    }
    return matching
  }

  /**
   * Creates the pool on first use with no core threads, no thread limit and a 60-second idle
   * timeout. The SynchronousQueue hands each task straight to a thread. Synchronization ensures
   * concurrent first calls build only one pool.
   */
  @Synchronized
  fun executorService(): ExecutorService {
    if (keySize as ThreadPoolExecutor? == null) {
      val threadName = HttpUtils.clientName + " Dispatcher"
      keySize = ThreadPoolExecutor(
        0,
        Int.MAX_VALUE,
        60L,
        TimeUnit.SECONDS,
        SynchronousQueue<Runnable>(),
        NamedThreadFactory(threadName, false)
      )
    }
    return (keySize as ThreadPoolExecutor?)!!
  }

  /**
   * Removes the call under the lock and runs promotion after the lock is released. A call that is
   * not in the deque, such as one finished twice, raises an AssertionError.
   */
  fun finishCall(calls: ArrayDeque<Any?>, call: Any?) {
    synchronized(this) {
      if (!calls.remove(call)) {
        throw AssertionError("Call wasn't in-flight!")
      }
    }
    promoteAndExecute()
  }

  /**
   * The per-host count is lowered before the call leaves the running deque, so promotion can start
   * another call for that host.
   */
  fun finished(call: AsyncCall) {
    call.callsPerHost.decrementAndGet()
    finishCall(tagSize as ArrayDeque<Any?>, call)
  }

  /**
   * runCatching turns any exception, including network and HTTP-client errors, into a failed
   * Result.
   */
  suspend fun requestRawConfig(url: String): Result<String> {
    return runCatching {
      val client = variant as HttpClient
      client.get(url).bodyAsText(Charsets.UTF_8)
    }
  }

  /**
   * Parses the saved string, which needs a "logger" object with "targets" and "events". A missing
   * required key throws JSONException.
   */
  suspend fun parseConfig(): LoggerConfig {
    val jsonResponse = (ivSize as LoggerStore).readLoggerString()
    val client = keySize as ClientType
    val logger = JSONObject(jsonResponse).getJSONObject("logger")

    val targets = HashMap<String, LoggerTarget>()
    val targetsJson = logger.getJSONObject("targets")
    val targetNames = targetsJson.keys()
    while (targetNames.hasNext()) {
      val targetName = targetNames.next()
      val targetJson = targetsJson.getJSONObject(targetName)
      val type = targetJson.getString("type")
      val baseUrl = targetJson.getString("base_url")
      val paramsJson = targetJson.getJSONObject("params")
      val params = HashMap<String, String>()
      val paramNames = paramsJson.keys()
      while (paramNames.hasNext()) {
        val paramName = paramNames.next()
        val value = paramsJson.getString(paramName)
        // Removes every occurrence of "m." and then of "i.", not only prefixes. For example,
        // "m.screen" becomes "screen".
        params[paramName] = value.replace("m.", "", false).replace("i.", "", false)
      }
      targets[targetName] = LoggerTarget(type, baseUrl, params)
    }

    val events = HashMap<String, LoggerEvent>()
    val eventsJson = logger.getJSONObject("events")
    val eventNames = eventsJson.keys()
    while (eventNames.hasNext()) {
      val eventName = eventNames.next()
      val eventJson = eventsJson.getJSONObject(eventName)
      val targetsArray = eventJson.getJSONArray("targets")
      val eventTargets = ArrayList<String>()
      val length = targetsArray.length()
      for (i in 0 until length) {
        eventTargets.add(targetsArray.getString(i))
      }
      val paramsJson = eventJson.getJSONObject("params")
      val params = HashMap<String, HashMap<String, String>>()
      val targetNamesForParams = paramsJson.keys()
      while (targetNamesForParams.hasNext()) {
        val targetName = targetNamesForParams.next()
        val targetParamsJson = paramsJson.getJSONObject(targetName)
        val targetParams = HashMap<String, String>()
        val paramNames = targetParamsJson.keys()
        while (paramNames.hasNext()) {
          val paramName = paramNames.next()
          // get().toString() lets number and boolean values be read as text.
          val value = targetParamsJson.get(paramName).toString()
          targetParams[paramName] = value.replace("m.", "", false).replace("i.", "", false)
        }
        params[targetName] = targetParams
      }
      events[eventName] = LoggerEvent(eventName, eventTargets, params)
    }

    // A missing events, heartbeat or interval object leaves interval null, and the defaults are
    // used. A "heartbeat" event is also parsed in the loop above, so it still needs its targets
    // and params.
    val interval = logger.optJSONObject("events")?.optJSONObject("heartbeat")?.optJSONObject("interval")

    // Absolute timestamps are turned into the gaps between consecutive events.
    val initialIntervals: List<Long> = if (interval?.optJSONArray("initial_event_timestamps") == null) {
      HeartbeatConfig.DEFAULT.initialIntervals
    } else {
      val intervals = ArrayList<Long>()
      // Turns timestamps into gaps from the previous one, with the first measured from 0. For
      // example, [10, 25, 45] gives [10, 15, 20].
      val timestamps = interval?.optJSONArray("initial_event_timestamps")
      if (timestamps != null) {
        var previous = 0L
        for (i in 0 until timestamps.length()) {
          val timestamp = timestamps.getLong(i)
          intervals.add(timestamp - previous)
          previous = timestamp
        }
      }
      intervals
    }
    // When interval exists but has no "default", optLong returns 0 rather than the HeartbeatConfig
    // default.
    val defaultInterval = interval?.optLong("default") ?: HeartbeatConfig.DEFAULT.defaultInterval

    // Keeps an override only if its name matches a HeartbeatEvent key and its object has an entry
    // for this client's key. Other overrides are ignored.
    val overrides = HashMap<HeartbeatEvent, Long>()
    val overridesJson = interval?.getJSONObject("overrides")
    if (overridesJson != null) {
      val overrideNames = overridesJson.keys()
      while (overrideNames.hasNext()) {
        val overrideName = overrideNames.next()
        val overrideJson = overridesJson.getJSONObject(overrideName)
        val event = HeartbeatEvent.values().firstOrNull { it.key == overrideName }
        val clientKey = client.key
        if (overrideJson.has(clientKey) && event != null) {
          overrides[event] = overrideJson.getLong(clientKey)
        }
      }
    }

    val heartbeat = HeartbeatConfig(initialIntervals, defaultInterval, overrides)
    return LoggerConfig(targets, events, heartbeat)
  }

  /**
   * Under the lock, walks the ready deque in order. It stops once 64 calls are running and leaves
   * a call queued while its host already has 5 in flight. Each promoted call raises its host count
   * and joins the running deque. For example, with 63 running and ready calls A (host at 5), B
   * (host at 2) and C, A stays queued, B runs, and the loop stops before C.
   */
  fun promoteAndExecute() {
    val executableCalls = ArrayList<AsyncCall>()
    synchronized(this) {
      val iterator = (ivSize as ArrayDeque<AsyncCall>).iterator()
      while (iterator.hasNext()) {
        val asyncCall = iterator.next()
        if ((tagSize as ArrayDeque<AsyncCall>).size >= 64) {
          break
        }
        if (asyncCall.callsPerHost.get() < 5) {
          iterator.remove()
          asyncCall.callsPerHost.incrementAndGet()
          executableCalls.add(asyncCall)
          (tagSize as ArrayDeque<AsyncCall>).add(asyncCall)
        }
      }
      // Counts the running calls; the result is not used.
      synchronized(this) {
        (tagSize as ArrayDeque<*>).size
        (variant as ArrayDeque<*>).size
      }
    }

    // Calls are submitted outside the lock. If the executor is shut down, each promotion is undone
    // and the callback receives an InterruptedIOException.
    if ((executorService() as ThreadPoolExecutor).isShutdown) {
      for (i in 0 until executableCalls.size) {
        val asyncCall = executableCalls[i]
        asyncCall.callsPerHost.decrementAndGet()
        synchronized(this) {
          (tagSize as ArrayDeque<AsyncCall>).remove(asyncCall)
        }
        val e = InterruptedIOException("executor rejected")
        e.initCause(null)
        val realCall = asyncCall.call
        realCall.noMoreExchanges(e)
        asyncCall.responseCallback.onFailure(realCall, e)
      }
    } else {
      for (i in 0 until executableCalls.size) {
        val asyncCall = executableCalls[i]
        val service = executorService()
        val realCall = asyncCall.call
        var success = false
        try {
          (service as ThreadPoolExecutor).execute(asyncCall)
          success = true
        } catch (e: RejectedExecutionException) {
          val ioe = InterruptedIOException("executor rejected")
          ioe.initCause(e)
          val failedCall = asyncCall.call
          failedCall.noMoreExchanges(ioe)
          asyncCall.responseCallback.onFailure(failedCall, ioe)
        } finally {
          // Hands the failed call to the client's dispatcher, which releases its running slot and
          // host count.
          if (!success) {
            realCall.client.dispatcher.finished(asyncCall)
          }
        }
      }
    }
  }

  /**
   * Only 12 or 16 bytes are accepted. Any other value throws and leaves ivSize unchanged.
   */
  @Throws(GeneralSecurityException::class)
  fun setIvSizeBytes(ivSizeBytes: Int) {
    if (ivSizeBytes != 12 && ivSizeBytes != 16) {
      throw GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
        ivSizeBytes))
    }
    ivSize = ivSizeBytes
  }
}
