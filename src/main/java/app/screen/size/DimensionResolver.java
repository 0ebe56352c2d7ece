package app.screen.size;

import app.files.DefaultFilenameProvider;

public interface DimensionResolver {
    /**
     * Returns an untyped value; callers cast it themselves.
     */
    Object resolve(DefaultFilenameProvider ctx);
}
