/*
 * A no-argument callable that returns a value read from the stored H.D_2 when invoked.
 */
package app.feed;

public final class BannerAdSource implements Qe.a_2 {
    public final H.D_2 viewModel;
    public final int kind;

    public BannerAdSource(H.D_2 pagerState, int i) {
        this.kind = i;
        this.viewModel = pagerState;
    }

    @Override
    public final Object invoke() {
        // Kinds 0, 1 and 2 all return viewModel.o(), and any other kind returns viewModel.e.d().
        switch (kind) {
            case 0:
                return viewModel.o();
            case 1:
                return viewModel.o();
            case 2:
                return viewModel.o();
            default:
                return viewModel.e.d();
        }
    }
}
