package fi.selbenix.maggio.reader.util;

import android.content.Context;

import fi.selbenix.maggio.reader.model.Issue;

/** Pixels per page point at which a page is rendered at most: the screen's density. */
public final class ZoomFactor {
    private ZoomFactor() {
    }

    public static float zoomFactor(Context context, Issue issue) {
        return context.getResources().getDisplayMetrics().density;
    }
}
