package session

/**
 * Config of the session client's personalization plugin: where each request reads the user's
 * personalization id and test group data (null leaves the request as it is).
 */
class SessionPluginConfig {
    var getPersonalizationId: suspend () -> String? = { null }
    var getTestGroupData: suspend () -> String? = { null }
}
