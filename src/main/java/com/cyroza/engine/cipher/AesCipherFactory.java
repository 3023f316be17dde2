/*
 * Supplies the Aes encryptor and decryptor, each built from the options bundle held by
 * CipherProcessor, and wraps raw key and IV bytes into a CipherKey.
 */
package com.cyroza.engine.cipher;

import android.os.Bundle;

import javax.crypto.spec.SecretKeySpec;

import lib.text.codec.Strings;

public final class AesCipherFactory extends CipherProcessor
{
	public AesCipherFactory(Bundle bundle)
	{
		super(bundle);
	}

	@Override
	public final Encryptor createEncryptor()
	{return new AesEncryptor(options);}

	@Override
	public final Decryptor createDecryptor()
	{return new AesDecryptor(options);}

	public static CipherKey createKey(byte[] key, byte[] iv, byte[] payload)
	{
		// A null key yields null rather than an exception.
		if (key == null)
			return null;

		final SecretKeySpec keySpec = new SecretKeySpec(key, Strings.decode("KSol"));

		return new CipherKey(keySpec, iv, payload, key.length);
	}
}
