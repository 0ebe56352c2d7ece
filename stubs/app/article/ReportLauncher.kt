package app.article

import android.app.Activity

/**
 * Stand-in for the outside report-a-mistake form the article menu launches first
 * (ArticleMenuHandler's `viewModel.reportLauncher`), which this build does not have. It can never
 * launch, so the menu opens the article's report-a-mistake page instead.
 */
class ReportLauncher {
    fun canLaunch(): Boolean = false

    fun launch(activity: Activity) {}
}
