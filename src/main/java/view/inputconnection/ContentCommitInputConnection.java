package view.inputconnection;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.common.ContentInfoBuilder;
import app.common.ContentInfoBuilderImpl;
import app.common.ContentInfoCompat;
import app.common.ContentReceiver;
import app.common.SignalBuffer;
import app.compat.ContentInfoWrapper;
import app.dispatch2.TickerBadgeModel;

/**
 * Routes IME content commits through the host view's content receiver before the wrapped
 * connection gets them.
 */
public final class ContentCommitInputConnection extends InputConnectionWrapper {

    public final TickerBadgeModel host;

    public ContentCommitInputConnection(
            InputConnection target,
            TickerBadgeModel host
    ) {
        // Passing false makes the wrapper immutable, so the target connection cannot be replaced
        // later.
        super(target, false);
        this.host = host;
    }

    @Override
    public final boolean commitContent(
            InputContentInfo inputContentInfo,
            int flags,
            Bundle opts
    ) {
        ContentInfoWrapper info = inputContentInfo == null
                ? null
                : new ContentInfoWrapper(new SignalBuffer(inputContentInfo));
        TickerBadgeModel host_ = host;
        host_.getClass();
        Bundle wrappedOpts = opts;

        // Flag bit 1: request the content URI permission and pass the content info in the extras.
        boolean supported = (flags & 1) != 0;
        if (supported) {
            try {
                ((SignalBuffer) info.signal).requestPermission();
            } catch (Exception e) {
                Log.w(
                        "InputConnectionCompat",
                        "Can't insert content from IME; requestPermission() failed",
                        e
                );
                // If the permission can't be granted, the commit falls back to the wrapped
                // connection unchanged.
                return super.commitContent(inputContentInfo, flags, opts);
            }
            InputContentInfo inputContentInfo_ =
                    (InputContentInfo) ((SignalBuffer) info.signal).payload;

            // The opts are copied so the caller's Bundle is not changed by the added extra.
            wrappedOpts = opts == null ? new Bundle() : new Bundle(opts);

            wrappedOpts.putParcelable(
                    "androidx.core.view.extra.INPUT_CONTENT_INFO",
                    inputContentInfo_
            );
        }

        ClipData clip = new ClipData(
                ((InputContentInfo) ((SignalBuffer) info.signal).payload).getDescription(),
                new ClipData.Item(
                        ((InputContentInfo) ((SignalBuffer) info.signal).payload).getContentUri()
                )
        );

        ContentInfoBuilder builder;
        // From Android S on, the platform content info type backs the builder; older versions use
        // the compat implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = new ContentInfoWrapper(clip, 2);
        } else {
            ContentInfoBuilderImpl builderImpl = new ContentInfoBuilderImpl();
            builder = builderImpl;
            builderImpl.clip = clip;
            // Source 2 marks the content as coming from the input method.
            builderImpl.source = 2;
        }

        builder.setLinkUri(((InputContentInfo) ((SignalBuffer) info.signal).payload).getLinkUri());
        builder.setExtras(wrappedOpts);

        ContentInfoCompat payload = builder.build();
        ContentInfoCompat payload_ = ContentReceiver.performReceive(
                (View) host_.view,
                payload
        );

        // A null leftover means the receiver consumed everything, so the commit reports success
        // without reaching the target.
        if (payload_ == null) {
            return true;
        }

        // Any leftover content goes to the wrapped connection with the caller's original opts.
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
