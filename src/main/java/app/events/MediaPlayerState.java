package app.events;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;

/**
 * State the web page's media player reports; serialized by position under the names PAUSED ...
 * EXIT_FULLSCREEN (eventapi.ProvidedValueFactory(21)), so the order of the constants is fixed.
 */
public enum MediaPlayerState {
    Paused,
    Loading,
    Playing,
    Seeking,
    Ended,
    MiniplayerClick,
    Close,
    Expanded,
    Collapsed,
    EnterFullscreen,
    ExitFullscreen;

    public static final MediaPlayerStateCompanion Companion = new MediaPlayerStateCompanion();
    public static final Lazy serializerDelegate =
            LazyDelegates.lazy(LazyThreadSafetyMode.PUBLICATION, new ProvidedValueFactory(21));

    public static KSerializer serializer() {
        return Companion.serializer();
    }
}
