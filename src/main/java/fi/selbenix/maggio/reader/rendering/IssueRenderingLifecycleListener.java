package fi.selbenix.maggio.reader.rendering;

/** Told on the main thread when RuleEngine starts or stops giving an issue's operations a turn. */
public interface IssueRenderingLifecycleListener {
    void issueRenderingContextDidBeginForIssue(String issueID);

    void issueRenderingContextDidEndForIssue(String issueID);
}
