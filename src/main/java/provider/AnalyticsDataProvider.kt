package provider

/** The client fields sent with every player analytics event: the platform, the device model and the app id. */
class AnalyticsDataProvider(
    val platform: String,
    val deviceModel: String,
    val appId: String,
)
