package fi.selbenix.maggio.reader.model.view;

/** The device's screen in both orientations, its memory limit and density, as the reader lays out and renders for them. */
public class DisplayEnvironment {
    public final int portraitScreenWidth;
    public final int portraitScreenHeight;
    public final int landscapeScreenWidth;
    public final int landscapeScreenHeight;
    public final long maxMemory;
    public final int deviceDpi;

    public DisplayEnvironment(int portraitScreenWidth, int portraitScreenHeight,
                              int landscapeScreenWidth, int landscapeScreenHeight,
                              long maxMemory, int deviceDpi) {
        this.portraitScreenWidth = portraitScreenWidth;
        this.portraitScreenHeight = portraitScreenHeight;
        this.landscapeScreenWidth = landscapeScreenWidth;
        this.landscapeScreenHeight = landscapeScreenHeight;
        this.maxMemory = maxMemory;
        this.deviceDpi = deviceDpi;
    }
}
