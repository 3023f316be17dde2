/*
 * Decrypts Base64 strings, streams and byte arrays with a Cipher built on first use. The key is a
 * DER public key from options, or else KeyMaterialLoader.buildKey(true), which needs
 * readKeyMaterial to have run first. The inherited AtomicBoolean serves as the initialized flag.
 * Most failures are printed or logged and turn into null or an empty array; decryptStream lets
 * IOException through.
 */
package com.cyroza.engine.cipher;

import android.os.Bundle;
import android.util.Base64;

import com.cyroza.engine.util.CipherTransforms;
import com.cyroza.engine.util.IoUtils;
import lib.text.codec.Strings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public final class RsaDecryptor extends AtomicBoolean implements Decryptor {

    public Key key;

    public Cipher cipher;

    /**
     * Leaves key null if options are missing, empty or unparsable, so initCipher falls back to the
     * loaded key material.
     */
    public RsaDecryptor(Bundle options) {
        if (options == null) {
            return;
        }
        byte[] derKey = options.getByteArray(Strings.decode(""));
        if (derKey == null || derKey.length == 0) {
            return;
        }
        try {
            this.key = RsaCipherFactory.parsePublicKey(derKey);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, so only one thread builds the cipher, and later calls return at the flag
     * check. The key reference is dropped after init, leaving the cipher as the only holder.
     */
    private synchronized void initCipher() throws CryptoException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        if (get()) {
            return;
        }
        if (key == null) {
            key = KeyMaterialLoader.buildKey(true);
        }
        if (key == null) {
            throw new CryptoException(String.format(Strings.decode(""), Strings.decode("")));
        }
        // Inits in DECRYPT_MODE with the public key, using a transformation built from a decoded,
        // transformed string.
        cipher = Cipher.getInstance(CipherTransforms.transform(Strings.decode("")));
        cipher.init(Cipher.DECRYPT_MODE, key);
        this.key = null;
        set(true);
    }


    /**
     * Returns a new empty array on each call.
     */
    @Override
    public final byte[] emptyKey() {
        return new byte[0];
    }

    @Override
    public final String decryptString(String token) {
        try {
            initCipher();
            byte[] dataBytes = Base64.decode(token, android.util.Base64.NO_WRAP);
            byte[] buffer = CipherProcessor.processBytes(cipher, dataBytes, cipher.getBlockSize());
            return new String(buffer);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CryptoException e) {
            CipherProcessor.logError(CipherProcessor.TAG, e);
        }
        return null;
    }

    /**
     * Returns an empty array on security or key-loading errors. Closing dst in finally runs on
     * every path, including a null dst.
     */
    @Override
    public final byte[] decryptStream(InputStream src) throws IOException {
        ByteArrayOutputStream dst = null;
        try {
            initCipher();
            dst = new ByteArrayOutputStream();
            CipherProcessor.processStream(src, dst, cipher, cipher.getBlockSize());
            return dst.toByteArray();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (CryptoException e) {
            CipherProcessor.logError(CipherProcessor.TAG, e);
        } finally {
            IoUtils.closeQuietly(dst);
        }
        return new byte[0];
    }

    @Override
    public final byte[] decryptBytes(byte[] src) {
        try {
            initCipher();
            return CipherProcessor.processBytes(cipher, src, cipher.getBlockSize());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CryptoException e) {
            CipherProcessor.logError(CipherProcessor.TAG, e);
        }
        return new byte[0];
    }

    @Override
    public final int getBlockSize() {
        return 0x0;
    }
}
