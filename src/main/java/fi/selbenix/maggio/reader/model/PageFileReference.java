package fi.selbenix.maggio.reader.model;

/** A file of the downloaded issue: its path relative to the folder. */
public class PageFileReference {
    private final String mFilePath;

    public PageFileReference(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }
}
