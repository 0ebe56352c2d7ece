/*
 * Immutable snapshot of audio playback: progress, duration and speed, playing and buffering flags,
 * and whether seeking and speed changes are allowed. equals, hashCode and toString all cover the
 * same seven fields, so two snapshots built from equal values compare equal and hash alike.
 */
package audio.player;

import util.ObjectUtils;

/**
 * Holds information about the current audio player playback.
 */
public final class AudioPlaybackInfo {
    public final long duration;
    public final boolean canSeek;
    public final boolean canSetSpeed;
    public final long progress;
    public final float speed;
    public final boolean isPlaying;
    public final boolean isBuffering;

    /**
     * Parameter order differs from field order: progress comes first, then duration, speed, the
     * two state flags and the two capability flags.
     */
    public AudioPlaybackInfo(long progress, long duration, float speed, boolean isPlaying, boolean isBuffering, boolean canSeek, boolean canSetSpeed) {
        this.progress = progress;
        this.duration = duration;
        this.speed = speed;
        this.isPlaying = isPlaying;
        this.isBuffering = isBuffering;
        this.canSeek = canSeek;
        this.canSetSpeed = canSetSpeed;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AudioPlaybackInfo)) return false;
        AudioPlaybackInfo that = (AudioPlaybackInfo) other;
        // Float.compare makes a NaN speed equal to another NaN and treats 0.0f and -0.0f as
        // different.
        return progress == that.progress
            && duration == that.duration
            && Float.compare(speed, that.speed) == 0
            && isPlaying == that.isPlaying
            && isBuffering == that.isBuffering
            && canSeek == that.canSeek
            && canSetSpeed == that.canSetSpeed;
    }

    @Override
    public int hashCode() {
        // Fields are folded in the same order as in equals, with multiplier 31; canSetSpeed is
        // added last without a further multiply.
        int hash = Long.hashCode(progress);
        hash = ObjectUtils.mixHash(hash * 31, duration, 31);
        hash = ObjectUtils.hashFloat(speed, hash, 31);
        hash = ObjectUtils.hashBoolean(hash, 31, isPlaying);
        hash = ObjectUtils.hashBoolean(hash, 31, isBuffering);
        hash = ObjectUtils.hashBoolean(hash, 31, canSeek);
        hash = hash + Boolean.hashCode(canSetSpeed);
        return hash;
    }

    @Override
    public String toString() {
        return "AudioPlayerPlaybackInfo(progress=" + progress + ", duration=" + duration
                + ", speed=" + speed + ", isPlaying=" + isPlaying
                + ", isBuffering=" + isBuffering + ", canSeek=" + canSeek
                + ", canSetSpeed=" + canSetSpeed + ")";
    }
}
