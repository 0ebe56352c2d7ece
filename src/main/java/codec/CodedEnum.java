package codec;

/**
 * An enum whose constants carry a fixed integer code, kept when constants are reordered.
 */
public interface CodedEnum {
    int getValue();
}
