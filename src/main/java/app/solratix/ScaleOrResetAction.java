/*
 * Flow collector whose behavior is fixed by kind at construction. Kind 0 reads each emitted value
 * as a Float font scale and applies it as text zoom to the InkWebView in stateRef. Every other
 * kind ignores the emitted value and replaces the AudioPlayerData in stateRef with a Minimized
 * copy that keeps the playlist info. emit never suspends and returns Unit.
 */
package app.solratix;

import androidx.compose.runtime.MutableState;

import logging.LogTag;

import android.webkit.WebSettings;

import audio.player.AudioPlayerData;
import audio.player.PlayerMode;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects font scale changes (kind 0) or requests to minimize the player (other kinds).
 */
public final class ScaleOrResetAction implements FlowCollector {

    public final MutableState stateRef;

    /**
     * For kind 0, stateRef must hold an InkWebView; otherwise it must hold AudioPlayerData. The
     * casts in emit throw if stateRef holds another type.
     */
    public ScaleOrResetAction(final MutableState stateRef, int kind) {
        this.kind = kind;
        this.stateRef = stateRef;
    }

    public final int kind;

    @Override
    public Object emit(Object object, Continuation continuation) {

        switch(kind) {

            case 0:
                float fontScale = (Float)object;

                LogTag.debug("InkWebView", "fontScale changed " + fontScale);

                final InkWebView mWebView = (InkWebView) stateRef.getValue();

                // A null view or null settings leaves the scale change unapplied, and the value is
                // not retried.
                if (mWebView != null) {
                    WebSettings jsSettings = mWebView.getSettings();

                    if (jsSettings != null) {
                        // The scale becomes a percentage: 1.5 gives 150, and the int cast
                        // truncates, so 1.257 gives 125.
                        float zoomPercents = 100 * fontScale;
                        jsSettings.setTextZoom((int) zoomPercents);
                    }
                }
                break;

            default:

                AudioPlayerData data = (AudioPlayerData)stateRef.getValue();

                if (data != null) {
                    data = data.copy(PlayerMode.Minimized, data.getPlaylistInfo());
                } else {
                    // A null state stays null, yet setValue below still runs and writes null back.
                    data = null;
                }

                stateRef.setValue(data);

                break;

        }

        return Unit.INSTANCE;
    }
}
