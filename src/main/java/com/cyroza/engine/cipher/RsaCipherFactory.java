/*
 * Factory for type 3. It gives an RsaDecryptor and a LazyCipherEncryptor the same options. Its
 * static helpers turn DER bytes into RSA keys through a KeyFactory whose algorithm name comes from
 * a decoded string. Private keys use PKCS#8 encoding and public keys use X.509 encoding.
 */
package com.cyroza.engine.cipher;

import android.os.Bundle;

import lib.text.codec.Strings;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class RsaCipherFactory extends CipherProcessor {

    public RsaCipherFactory(Bundle options) {
        super(options);
    }

    @Override
    public final Decryptor createDecryptor() {
        return new RsaDecryptor(this.options);
    }

    @Override
    public final Encryptor createEncryptor() {
        return new LazyCipherEncryptor(this.options);
    }

    /**
     * Malformed bytes throw InvalidKeySpecException. A key of another type would fail the cast
     * with ClassCastException.
     */
    public static RSAPrivateKey parsePrivateKey(byte[] privateKeyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        KeyFactory factory = KeyFactory.getInstance(Strings.decode("Ojw3"));
        return (RSAPrivateKey) factory.generatePrivate(keySpec);
    }

    /**
     * Same as parsePrivateKey, but with an X.509 spec and generatePublic.
     */
    public static RSAPublicKey parsePublicKey(byte[] publicKeyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory factory = KeyFactory.getInstance(Strings.decode("Ojw3"));
        return (RSAPublicKey) factory.generatePublic(keySpec);
    }
}
