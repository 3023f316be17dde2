/*
 * Encrypts byte arrays with a cipher that is built lazily on the first encrypt call, using a
 * public key parsed from a Bundle or, failing that, one obtained from KeyMaterialLoader. The
 * AtomicBoolean state this class inherits records whether the cipher is ready. initCipher checks
 * that flag under the object lock, so the cipher is set up at most once per instance. Every
 * failure path in encrypt returns an empty array rather than throwing.
 */
package com.cyroza.engine.cipher;

import android.os.Bundle;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import com.cyroza.engine.util.CipherTransforms;

import lib.text.codec.Strings;

public final class LazyCipherEncryptor extends AtomicBoolean implements Encryptor {
    public Cipher cipher;
    public Key key;

    /**
     * A null bundle, a missing or empty key array, or a parse failure all leave key null;
     * initCipher then falls back to KeyMaterialLoader.
     */
    public LazyCipherEncryptor(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        byte[] byteArray = bundle.getByteArray(Strings.decode(""));
        if (byteArray == null || byteArray.length == 0) {
            return;
        }
        try {
            this.key = RsaCipherFactory.parsePublicKey(byteArray);
        } catch (NoSuchAlgorithmException e11) {
            e11.printStackTrace();
        } catch (InvalidKeySpecException e12) {
            e12.printStackTrace();
        }
    }

    @Override
    public final int getVersion() {
        return 0;
    }

    @Override
    public final byte[] getHeader() {
        return new byte[0];
    }

    // Sets up the cipher once; the key is dropped after initialization
    private synchronized void initCipher() throws CryptoException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        if (get()) {
            return;
        }
        if (this.key == null) {
            Key key = KeyMaterialLoader.buildKey(false);
            this.key = key;
            if (key == null) {
                throw new CryptoException(String.format(Strings.decode(""), Strings.decode("")));
            }
        }
        Cipher cipher = Cipher.getInstance(CipherTransforms.resolve(Strings.decode("")));
        this.cipher = cipher;
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, this.key);
        this.key = null;
        set(true);
    }

    @Override
    public final byte[] encrypt(byte[] bArr) {
        try {
            initCipher();
            // The cipher's block size is passed as the chunk size for CipherProcessor.
            return CipherProcessor.processBytes(this.cipher, bArr, this.cipher.getBlockSize());
        } catch (GeneralSecurityException e11) {
            e11.printStackTrace();
            // Callers cannot tell a failure from an empty ciphertext except by checking for a
            // zero-length result.
            return new byte[0];
        } catch (IOException e12) {
            e12.printStackTrace();
            return new byte[0];
        } catch (CryptoException e13) {
            CipherProcessor.logError(CipherProcessor.TAG, e13);
            return new byte[0];
        }
    }
}
