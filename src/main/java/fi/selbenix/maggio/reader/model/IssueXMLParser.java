/*
 * Builds an Issue from its metadata XML in one forward pass: parse reads the issue attributes and
 * then each spread, calling parsePage for each page element, while size and orientation convert
 * attribute values. A page counter runs across all spreads, so page indices count through the
 * whole issue, while spread indices come from the growing spread list. Any parser, I/O or runtime
 * error, including a bad number or an unknown orientation name, is rethrown as
 * XMLParsingException. The parser keeps no state between calls.
 */
package fi.selbenix.maggio.reader.model;

import android.util.Xml;

import fi.selbenix.common.Orientation;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an issue's metadata XML into an {@link Issue}:
 * <pre>
 * &lt;issue id title productName productTag spreads="true|false" renderVariant="native"&gt;
 *   &lt;spread orientation="portrait|landscape" (optional: the spread is shown only so)&gt;
 *     &lt;page guid analyticsId adId noAdsAfter="true|false"&gt;
 *       &lt;article kicker title/&gt;                 (optional: an article starts here)
 *       &lt;portrait width height file&gt;            (and/or &lt;landscape&gt;; file: the page image, relative
 *         &lt;thumbnail width height file/&gt;         to the issue's folder; thumbnails smallest first)
 *       &lt;/portrait&gt;
 * </pre>
 * Pages and spreads are numbered in document order.
 */
public class IssueXMLParser {

    public Issue parse(InputStream input) throws XMLParsingException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the pull parser detect the encoding from the stream and its XML
            // declaration.
            parser.setInput(input, null);
            parser.nextTag();
            // Skips the prolog and whitespace to the root element; a root other than issue throws,
            // and that surfaces as XMLParsingException.
            parser.require(XmlPullParser.START_TAG, null, "issue");
            // Only the exact value "true" turns spreads on; a missing attribute or "TRUE" gives
            // false. renderVariant below works the same way with "native".
            Issue issue = new Issue("true".equals(parser.getAttributeValue(null, "spreads")));
            issue.setID(parser.getAttributeValue(null, "id"));
            issue.setTitle(parser.getAttributeValue(null, "title"));
            issue.setProductName(parser.getAttributeValue(null, "productName"));
            issue.setProductTag(parser.getAttributeValue(null, "productTag"));
            issue.setNativeRenderVariant("native".equals(parser.getAttributeValue(null, "renderVariant")));

            List<Spread> spreads = new ArrayList<>();
            int pageIndex = 0;
            // nextTag returns END_TAG at the closing issue tag, which ends the loop; every other
            // child of issue must be a spread.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                parser.require(XmlPullParser.START_TAG, null, "spread");
                Spread spread = new Spread();
                spread.setIssue(issue);
                // The size is read before this spread is added, so spreads are numbered 0, 1, 2 in
                // document order.
                spread.setIndexInIssue(spreads.size());
                // An orientation attribute other than portrait or landscape throws
                // IllegalArgumentException in orientation(), which is caught below.
                String forced = parser.getAttributeValue(null, "orientation");
                if (forced != null) {
                    spread.setForcedPageOrientation(orientation(forced));
                }
                List<Page> pages = new ArrayList<>();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    Page page = parsePage(parser, issue);
                    // pageIndex is not reset per spread: spreads with 1, 2 and 2 pages give page
                    // indices 0; 1, 2; 3, 4.
                    page.setIndexInIssue(pageIndex++);
                    pages.add(page);
                }
                // The count is checked only after the whole spread has been read, so an empty
                // spread or one with three pages rejects the whole issue.
                if (pages.isEmpty() || pages.size() > 2) {
                    throw new XMLParsingException("A spread holds one or two pages, not " + pages.size());
                }
                spread.setLeftPage(pages.get(0));
                // A one-page spread keeps a null right page, which Spread.getPages leaves out.
                spread.setRightPage(pages.size() > 1 ? pages.get(1) : null);
                spreads.add(spread);
            }
            if (spreads.isEmpty()) {
                throw new XMLParsingException("The issue has no pages");
            }
            issue.setSpreads(spreads);
            return issue;
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            throw new XMLParsingException("Invalid issue XML: " + e.getMessage(), e);
        }
    }

    /**
     * Called with the parser on a page start tag; it returns with the parser on that page's end
     * tag. Any child not named article is read as an orientation element.
     */
    private Page parsePage(XmlPullParser parser, Issue issue) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "page");
        Page page = new Page(parser.getAttributeValue(null, "adId"));
        page.setIssue(issue);
        page.setGuid(parser.getAttributeValue(null, "guid"));
        page.setAnalyticsID(parser.getAttributeValue(null, "analyticsId"));
        page.setNoAdsAfter("true".equals(parser.getAttributeValue(null, "noAdsAfter")));
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("article")) {
                page.setArticle(new Article(parser.getAttributeValue(null, "kicker"), parser.getAttributeValue(null, "title")));
                // Moves to the article's end tag, so that the loop's next nextTag reaches the
                // following sibling.
                parser.nextTag();
            } else {
                PageOrientation pageOrientation = new PageOrientation();
                pageOrientation.setOrientation(orientation(name));
                pageOrientation.setPage(page);
                pageOrientation.setPageSize(size(parser));
                String file = parser.getAttributeValue(null, "file");
                // Without a file attribute the reference stays null.
                pageOrientation.setPageFileReference(file == null ? null : new PageFileReference(file));
                List<Thumbnail> thumbnails = new ArrayList<>();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    // Every child of an orientation element must be a thumbnail.
                    parser.require(XmlPullParser.START_TAG, null, "thumbnail");
                    Thumbnail thumbnail = new Thumbnail();
                    thumbnail.setSize(size(parser));
                    String thumbnailFile = parser.getAttributeValue(null, "file");
                    thumbnail.setFileReference(thumbnailFile == null ? null : new PageFileReference(thumbnailFile));
                    thumbnails.add(thumbnail);
                    parser.nextTag();
                }
                // Thumbnails stay in document order; Page.thumbnailSizeForSpreadOrientation uses
                // the first, so the smallest must come first.
                pageOrientation.setThumbnails(thumbnails);
                // A second element for the same orientation replaces the first.
                if (pageOrientation.getOrientation() == Orientation.PORTRAIT) {
                    page.setPortraitPageOrientation(pageOrientation);
                } else {
                    page.setLandscapePageOrientation(pageOrientation);
                }
            }
        }
        return page;
    }

    /**
     * Sizes may be fractional, for example width="768.5".
     */
    private static Size size(XmlPullParser parser) {
        return new Size(Float.parseFloat(parser.getAttributeValue(null, "width")),
            Float.parseFloat(parser.getAttributeValue(null, "height")));
    }

    /**
     * Names are case-sensitive: "Portrait" throws.
     */
    private static Orientation orientation(String name) {
        switch (name) {
            case "portrait":
                return Orientation.PORTRAIT;
            case "landscape":
                return Orientation.LANDSCAPE;
            default:
                throw new IllegalArgumentException("Unknown orientation '" + name + "'");
        }
    }
}
