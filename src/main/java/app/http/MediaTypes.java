/*
 * Exposes text/plain as a shared MediaType constant, built once in the static block when the class
 * loads, with no parameters.
 */
package app.http;

import app.collections.EmptyList;

public abstract class MediaTypes {
    public static final MediaType Plain;

    static {
        // One empty parameter list is shared by every MediaType built in this block.
        EmptyList emptyList = EmptyList.INSTANCE;
        new MediaType("text", "*", emptyList);
        Plain = new MediaType("text", "plain", emptyList);
        new MediaType("text", "css", emptyList);
        new MediaType("text", "csv", emptyList);
        new MediaType("text", "html", emptyList);
        new MediaType("text", "javascript", emptyList);
        new MediaType("text", "vcard", emptyList);
        new MediaType("text", "xml", emptyList);
        new MediaType("text", "event-stream", emptyList);
    }
}
