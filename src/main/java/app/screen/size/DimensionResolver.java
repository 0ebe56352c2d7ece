package app.screen.size;

import app.layout.Dp;

public interface DimensionResolver {
    /**
     * Returns the resolved size.
     */
    Size resolve(Dp height);
}
