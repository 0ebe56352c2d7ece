/*
 * Holds device and network attributes; deviceId, ip, mcc, mnc, carrier and useragent may be null,
 * and os falls back to android.
 */
package app.events

import kotlinx.serialization.Serializable

/**
 * DeviceValuesSerializer does the encoding, so property order must match its element indices.
 */
@Serializable(with = DeviceValuesSerializer::class)
data class DeviceValues(
    val deviceId: DeviceId?,
    val ip: String?,
    val mcc: String?,
    val mnc: String?,
    val carrier: String?,
    val connectionType: Int,
    val deviceType: String,
    val useragent: String?,
    val make: String,
    val model: String,
    val osVersion: String,
    val os: String = "android"
    ){
    override fun toString(): String =
        "DeviceObject(deviceId=$deviceId, ip=$ip, mcc=$mcc, mnc=$mnc, carrier=$carrier, connectionType=$connectionType, " +
            "deviceType=$deviceType, userAgent=$useragent, make=$make, model=$model, osVersion=$osVersion, os=$os)"

    companion object
}
