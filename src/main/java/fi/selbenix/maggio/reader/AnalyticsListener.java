package fi.selbenix.maggio.reader;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * What the reader reports of an open issue: reading started and ended, page and grid navigation,
 * the table of contents, rotation, links and crosswords. The app registers one per presentation.
 */
public interface AnalyticsListener {
    /** The issue an event is about. */
    interface AnalyticsInfo {
        String getIssueID();

        String getProductName();

        String getIssueTitle();

        String getProductTag();
    }

    void onClosedTOC(AnalyticsInfo info, String sectionName);

    void onDidStartFillingCrossword(AnalyticsInfo info, int page, int article, String hint, String title, String subtitle, String hintType);

    void onDidStartReading(AnalyticsInfo info);

    void onIssueReadingActivityDestroy(AnalyticsInfo info);

    void onLinkClicked(AnalyticsInfo info, String url, String viewState);

    void onNavigatedToPage(@NonNull Activity activity,
                           AnalyticsInfo info,
                           int navigationType,
                           int pageSlotIndex,
                           int articleSlotIndex,
                           String viewState,
                           String lastInteractionTimestamp,
                           String pages,
                           String pageNames,
                           String sectionName,
                           String articleTitle);

    void onNavigatedToThumbnailGrid(AnalyticsInfo info, String viewState, String fromTimestamp);

    void onOpenedTOC(AnalyticsInfo info, String sectionName);

    void onRotated(AnalyticsInfo info, String viewState);
}
