/*
 * Encrypts byte arrays with a Cipher initialized without an IV, and exposes the payload and key
 * length from its CipherKey. Key and payload come from the bundle when both are non-empty, and
 * otherwise from KeyMaterialLoader by alias. Setup runs lazily once, guarded by the inherited
 * AtomicBoolean.
 */
package com.cyroza.engine.cipher;

import android.os.Bundle;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import lib.text.codec.Strings;

public final class RawEncryptor extends AtomicBoolean implements Encryptor
{
	public String alias;
	public Cipher cipher;
	public int length;
	public byte[] payload;
	public CipherKey params;

	public RawEncryptor(Bundle bundle)
	{
		if (bundle != null)
		{
			this.alias = bundle.getString(Strings.decode(""));
			final byte[] key = bundle.getByteArray(Strings.decode(""));
			final byte[] payload = bundle.getByteArray(Strings.decode(""));
			// Without a non-empty payload, the bundle key is ignored and the alias path is used.
			if (key != null && key.length != 0 && payload != null && payload.length != 0)
			{
				this.params = RawCipherFactory.createKey(key, payload);
			}
		}
	}

	// Builds the cipher once; the key material is released afterwards.
	private synchronized void initialize() throws CryptoException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		if (get())
		{
			return;
		}
		if (this.params == null)
		{
			// The Raw classes pass false here, while the Aes ones pass true.
			this.params = KeyMaterialLoader.createKeyBundle(false, this.alias);
			if (this.params == null)
			{
				throw new CryptoException(String.format(Strings.decode(""),
						new Object[] { Strings.decode("") }));
			}
		}
		cipher = Cipher.getInstance(com.cyroza.engine.util.CipherTransforms.resolve(Strings.decode("")));
		// Mode 1 is Cipher.ENCRYPT_MODE; payload and length are copied before params is dropped.
		cipher.init(1, params.getKey());
		payload = params.getPayload();
		length = params.getLength();
		params = null;
		set(true);
	}

	@Override
	public final byte[] getPayload()
	{
		// Triggers setup so the payload is filled; null comes back if setup fails.
		try
		{
			initialize();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (CryptoException e)
		{
			CipherProcessor.logError(CipherProcessor.TAG, e);
		}
		return this.payload;
	}

	@Override
	public final byte[] encrypt(byte[] bytes)
	{
		// Null or empty input returns an empty array, the same result as a failed encryption.
		if (bytes == null || bytes.length == 0)
		{
			return new byte[0];
		}
		try
		{
			initialize();
			return this.cipher.doFinal(bytes);
		}
		catch (GeneralSecurityException e)
		{
			e.printStackTrace();
		}
		catch (CryptoException e)
		{
			CipherProcessor.logError(CipherProcessor.TAG, e);
		}
		return new byte[0];
	}

	@Override
	public final int getLength()
	{
		// Returns 0 when setup fails, and otherwise the key byte count, e.g. 16 for a 16-byte key.
		try
		{
			initialize();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (CryptoException e)
		{
			CipherProcessor.logError(CipherProcessor.TAG, e);
		}
		return this.length;
	}
}
