// Stand-in for the AudienceProject measurement SDK's running state (the SDK is not served by any
// registry): whether the measurement counts the user anonymously.
package measurement

class AudienceMeasureState {
    /** On until the user's audience-measurement consent is known to be given. */
    @Volatile
    var anonymousTracking: Boolean = true
}
