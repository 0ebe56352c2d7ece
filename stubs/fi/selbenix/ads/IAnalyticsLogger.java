/*
 * The Richie ad SDK's analytics sink (fi.selbenix.ads.IAnalyticsLogger), not in the sources: where
 * an analytics event is handed (AnalyticsUploader implements it).
 */
package fi.selbenix.ads;

interface IAnalyticsLogger {
    void addAnalyticsEvent(Event event);
}
