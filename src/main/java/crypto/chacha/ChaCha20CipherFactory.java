/*
 * Creates ChaCha20Cipher instances for one fixed mode: 0 gives the 96-bit-nonce layout, and any
 * other value gives the extended 192-bit one.
 */
package crypto.chacha;

import crypto.ChaChaBase;

import aead.RepositoryBase;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

public final class ChaCha20CipherFactory extends RepositoryBase {
    public final int mode;

    public ChaCha20CipherFactory(int mode, byte[] key) throws GeneralSecurityException {
        super(key);
        this.mode = mode;
    }

    @Override
    public final ChaChaBase newCipher(int initialCounter, byte[] key) throws InvalidKeyException {
        switch (this.mode) {
            case 0: return new ChaCha20Cipher(key, initialCounter, 0);
            // Any mode other than 0, including negative values, maps to mode 1.
            default: return new ChaCha20Cipher(key, initialCounter, 1);
        }
    }
}
