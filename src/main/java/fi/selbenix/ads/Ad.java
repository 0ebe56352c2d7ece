/*
 * Holds one ad's identifier, remote URL and on-disk layout, plus a mutable lifecycle state and
 * byte size. Local paths derive from the container directory: the ad's files sit in a subdirectory
 * named by the identifier, with index.html as the entry page. State starts as NEW, and EXISTS,
 * COPYING and DOWNLOADING count as available on disk.
 */
package fi.selbenix.ads;

import fi.selbenix.common.Log;

import java.io.File;
import java.net.URI;
import java.net.URL;

public final class Ad {
    /**
     * Type codes the ad view uses to choose native or MRAID rendering.
     */
    static final int UNKNOWN_AD = 0;
    static final int NATIVE_AD = 1;
    static final int MRAID_AD = 2;

    public enum State {EXISTS, COPYING, DOWNLOADING, DELETED, NEW}

    private final URL mRemoteURL;
    private final File mContainerDir;
    private final String mIdentifier;
    private final AdManagerInternal mAdManager;

    private State mState = State.NEW;
    private long mByteSize;

    public Ad(final String identifier, final URL remoteURL, final File containerDir, final AdManagerInternal adManager)
    {
        // An empty identifier would make getDir() resolve to the container directory itself; a
        // null one throws NullPointerException here.
        if (identifier.length() == 0) {
            throw new IllegalArgumentException("identifier cannot be blank");
        }
        mIdentifier = identifier;
        mRemoteURL = remoteURL;
        mContainerDir = containerDir;
        mAdManager = adManager;
    }

    public AdManagerInternal getAdManagerInternal() {
        return mAdManager;
    }

    public long getByteSize() {
        return mByteSize;
    }

    public File getContainerDir() {
        return mContainerDir;
    }

    public File getDir()
    {
        return new File(mContainerDir, mIdentifier);
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public File getLocalIndex()
    {
        // For container /c and identifier abc this gives /c/abc/index.html.
        return new File(getContainerDir(), getIdentifier() + File.separator + "index.html");
    }

    public String getLocalIndexURL()
    {
        URI index = getLocalIndex().toURI();
        return index.getScheme() + "://" + index.getPath();
    }

    public URL getRemoteURL() {
        return mRemoteURL;
    }

    public State getState() {
        return mState;
    }

    public File getTempDir()
    {
        // Every ad sharing a container directory gets this same temp directory.
        return new File(mContainerDir, "RichieTempDir");
    }

    public boolean isOrWillBeAvailableOnDisk()
    {
        return (mState == State.EXISTS) || (mState == State.COPYING) || (mState == State.DOWNLOADING);
    }

    public void setByteSize(long bytes) {
        mByteSize = bytes;
    }

    public void setState(final State state)
    {
        Log.debug("Setting state: " + state.toString());
        mState = state;
    }

    @Override
    public String toString()
    {
        return "Ad@" + Integer.toHexString(hashCode()) +
            "{ identifier='" + getIdentifier() + "'" +
            ", url='" + getRemoteURL() + "'" +
            ", container='" + getContainerDir() + "'";
    }
}
