package app.cache2

/** Follows one id through the data source's repository (UserContentManager.follow). */
public class PageFetchAction(
    private val dataSource: DataSource,
) {
    public suspend operator fun invoke(campaignKey: String): Result<Unit> =
        dataSource.repository.fetchMessage(campaignKey)
}
