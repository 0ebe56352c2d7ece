package app.cache2

import feed.model.UserContentIds

/** Fetches the user's saved and followed ids through the data source's repository. */
public class ClearCacheAction(
    private val dataSource: DataSource,
) {
    public suspend operator fun invoke(): Result<UserContentIds> =
        dataSource.repository.fetchPrivacyManager()
}
