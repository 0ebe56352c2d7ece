package fi.selbenix.maggio.reader.model;

import android.net.Uri;

import java.io.File;

/** An HTML layer drawn over a page: a folder of the downloaded issue holding its index.html. */
public class HtmlOverlay {
    private final String mPath;

    public HtmlOverlay(String path) {
        mPath = path;
    }

    /** The file URL of the overlay's index.html inside the page's issue folder. */
    public String getIndexHtmlPathUrl(Page page) {
        File folder = new File(page.getIssue().getIssueBasePath(), mPath);
        return Uri.fromFile(new File(folder, "index.html")).toString();
    }
}
