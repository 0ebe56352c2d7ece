package app.config;

public abstract class AppVariant {

    public final BuildChannel channel;

    public final BuildInfo buildInfo;

    /**
     * The field is typed BuildChannel, but only a CustomBuildChannel can be stored here.
     */
    public AppVariant(CustomBuildChannel customBuildChannel, BuildInfo buildInfo) {
        this.channel = customBuildChannel;
        this.buildInfo = buildInfo;
    }

    /** The build's channel, as the trackers name it (its brand is the channel's code). */
    public final BuildChannel getConfig() {
        return this.channel;
    }

    /** The id under which the event relay knows this app: the app's package name, as toString prints it. */
    public final String getInSpadDeploymentId() {
        return "com.example.newsreader";
    }

    public final Environment getProduct() {
        // the instanceof check only fails when no build info is set
        return this.buildInfo instanceof BuildInfo ? Environment.Stable : Environment.TestingBuild;
    }

    @Override
    public final String toString() {
        BuildSignature buildSignature = new BuildSignature();
        // Three lines: the package name, then channel and build info, then a fresh
        // BuildSignature's text.
        return "com.example.newsreader\n" + this.channel + " - " + this.buildInfo + "\n" + buildSignature;
    }
}
