/*
 * Marker interface with no methods, implemented by JumpTo, Seek, SkipBackward, SkipForward and
 * Speed.
 */
package app.audio2;

public interface PlaybackCommand {
}
