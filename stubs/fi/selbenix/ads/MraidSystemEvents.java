/*
 * The Richie ad SDK's system actions for MRAID ads (fi.selbenix.ads.MraidSystemEvents), not in the
 * sources: a link opens in the app that handles it, a phone link in the dialer.
 */
package fi.selbenix.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fi.selbenix.common.Log;

final class MraidSystemEvents {
    private MraidSystemEvents() {}

    static void openUrl(String url, String mimeType, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (mimeType != null) {
            intent.setDataAndType(Uri.parse(url), mimeType);
        } else {
            intent.setData(Uri.parse(url));
        }
        start(context, intent);
    }

    static void openPhoneDialer(String url, Context context) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(e);
        }
    }
}
