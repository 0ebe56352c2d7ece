/*
 * Resolves a controller request by turning the stored source into a list with h7.H_2.H and handing
 * it to controller.setItems.
 */
package app.dispatch2;

public final class ChunkSource implements ResultConsumer {
    public final z2.E_2 source;
    public final int kind;

    public ChunkSource(int kind, z2.E_2 source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object resolve(PlaybackController controller, ActionRequest request, int trackIndex) {
        // Kinds 0, 1 and every other value run the same call, so kind never changes the result.
        return switch (kind) {
            case 0 -> controller.setItems(request, h7.H_2.H(source));
            case 1 -> controller.setItems(request, h7.H_2.H(source));
            default -> controller.setItems(request, h7.H_2.H(source));
        };
    }
}
