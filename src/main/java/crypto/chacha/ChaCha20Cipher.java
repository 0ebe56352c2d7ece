/*
 * Fills the 16-word ChaCha block state from the stored key, a nonce given as 32-bit words and a
 * block counter. The mode chooses between two layouts. In both, the constants are followed by
 * eight key words, then the counter in word 12 and nonce words after it. The extended layout first
 * runs the permutation over the key and the first four nonce words to get a subkey, which replaces
 * the key. Its last two nonce words then go into the final state.
 */
package crypto.chacha;

import crypto.ChaChaBase;

import java.security.InvalidKeyException;
import java.util.Arrays;

/**
 * Builds the initial ChaCha20 state (mode 0, 96-bit nonce) or XChaCha20 state (mode 1, 192-bit nonce).
 */
public final class ChaCha20Cipher extends ChaChaBase {
    public final int mode;

    public ChaCha20Cipher(byte[] key, int icFlags, int mode) throws InvalidKeyException {
        super(icFlags, key);
        this.mode = mode;
    }

    @Override
    public final int nonceSize() {
        // Sizes are in bytes: 12 bytes is 96 bits and 24 bytes is 192 bits. Any mode other than 0
        // takes the 24-byte branch.
        switch (mode) {
            case 0: return 12;
            default: return 24;
        }
    }

    @Override
    public final int[] initialState(int[] nonce, int counter) {
        switch (mode) {
            case 0: {
                // Lengths count 32-bit words, so 3 words is 96 bits. For example, a 4-word nonce
                // is reported as a 128-bit nonce.
                if (nonce.length != 3) {
                    throw new IllegalArgumentException(String.format("ChaCha20 uses 96-bit nonces, but got a %d-bit nonce", Integer.valueOf(nonce.length * 32)));
                }
                int[] state = new int[16];
                // The key is read as eight 32-bit words.
                int[] key = (int[]) this.key;
                int[] constants = ChaChaCore.CONSTANTS;
                System.arraycopy(constants, 0, state, 0, constants.length);
                // The key fills the words right after the constants, which are words 4 to 11 with
                // the four ChaCha constant words.
                System.arraycopy(key, 0, state, constants.length, 8);
                state[12] = counter;
                // The three nonce words fill words 13 to 15, after the counter in word 12.
                System.arraycopy(nonce, 0, state, 13, nonce.length);
                return state;
            }
            default: {
                // Six words is 192 bits; for example, a 3-word nonce is rejected here as 96-bit.
                if (nonce.length != 6) {
                    throw new IllegalArgumentException(String.format("XChaCha20 uses 192-bit nonces, but got a %d-bit nonce", Integer.valueOf(nonce.length * 32)));
                }
                int[] state = new int[16];
                int[] subkeyState = new int[16];
                int[] key = (int[]) this.key;
                int[] constants = ChaChaCore.CONSTANTS;
                // Derive the subkey from the key and the first 128 bits of the nonce.
                System.arraycopy(constants, 0, subkeyState, 0, constants.length);
                System.arraycopy(key, 0, subkeyState, constants.length, 8);
                subkeyState[12] = nonce[0];
                subkeyState[13] = nonce[1];
                subkeyState[14] = nonce[2];
                subkeyState[15] = nonce[3];
                // The permutation runs on the key plus nonce words 0 to 3 only. Those four nonce
                // words are not placed in the final state.
                ChaChaCore.permute(subkeyState);
                // Moves permuted words 12 to 15 into slots 4 to 7, so the first eight words
                // (permuted 0 to 3, then 12 to 15) form the subkey.
                subkeyState[4] = subkeyState[12];
                subkeyState[5] = subkeyState[13];
                subkeyState[6] = subkeyState[14];
                subkeyState[7] = subkeyState[15];
                int[] subkey = Arrays.copyOf(subkeyState, 8);
                System.arraycopy(constants, 0, state, 0, constants.length);
                // The derived subkey takes the place of the key.
                System.arraycopy(subkey, 0, state, constants.length, 8);
                state[12] = counter;
                // Word 13 is zero and words 14 and 15 take nonce[4] and nonce[5]. The inner state
                // therefore sees a 96-bit nonce made of a zero word and the last two nonce words.
                state[13] = 0;
                state[14] = nonce[4];
                state[15] = nonce[5];
                return state;
            }
        }
    }
}
