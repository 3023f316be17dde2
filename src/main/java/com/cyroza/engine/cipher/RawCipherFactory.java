/*
 * Supplies the Raw encryptor and decryptor from the options bundle and wraps key and payload bytes
 * into a CipherKey that has no IV.
 */
package com.cyroza.engine.cipher;

import android.os.Bundle;

import javax.crypto.spec.SecretKeySpec;

import lib.text.codec.Strings;

public final class RawCipherFactory extends CipherProcessor
{
	public RawCipherFactory(Bundle bundle)
	{
		super(bundle);
	}

	@Override
	public final Decryptor createDecryptor()
	{
		return new RawDecryptor(this.options);
	}

	@Override
	public final Encryptor createEncryptor()
	{
		return new RawEncryptor(this.options);
	}

	public static CipherKey createKey(byte[] key, byte[] payload)
	{
		// A null key returns null; the payload may be null.
		if (key == null)
		{
			return null;
		}
		SecretKeySpec keySpec = new SecretKeySpec(key, Strings.decode("KSol"));
		return new CipherKey(keySpec, null, payload, key.length);
	}
}
