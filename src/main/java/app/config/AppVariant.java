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
