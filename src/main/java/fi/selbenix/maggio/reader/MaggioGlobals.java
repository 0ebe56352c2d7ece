package fi.selbenix.maggio.reader;

import fi.selbenix.maggio.reader.util.DisplayResolution;

/** State of the device the reader is configured on, shared by its renderers. */
public final class MaggioGlobals {
    /** The largest bitmap a canvas draws, in bytes (Android refuses larger ones). */
    private static final long MAX_BITMAP_BYTES = 100L * 1024 * 1024;

    public static final Canvas CANVAS = new Canvas();

    private MaggioGlobals() {
    }

    /** What a page image may be drawn at in one piece on this device. */
    public static final class Canvas {
        private boolean mInitialized;
        private boolean mLowMemoryDevice;
        private DisplayResolution mDisplayResolution;

        public synchronized void setDeviceInfo(boolean lowMemoryDevice, DisplayResolution displayResolution) {
            mLowMemoryDevice = lowMemoryDevice;
            mDisplayResolution = displayResolution;
            mInitialized = true;
        }

        public synchronized boolean isInitialized() {
            return mInitialized;
        }

        /** Whether an ARGB image of the size fits one bitmap; a low-memory device takes a quarter of that. */
        public synchronized boolean isWithinMaxDimensions(int width, int height) {
            long bytes = 4L * width * height;
            return bytes <= (mLowMemoryDevice ? MAX_BITMAP_BYTES / 4 : MAX_BITMAP_BYTES);
        }
    }
}
