/*
 * Encrypts byte arrays with a lazily built Cipher, taking key and IV from the bundle or, failing
 * that, from KeyMaterialLoader by alias. The inherited AtomicBoolean marks the cipher as ready.
 * Errors are logged, and an empty array is returned instead.
 */
package com.cyroza.engine.cipher;

import android.os.Bundle;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import com.cyroza.engine.util.CipherTransforms;
import lib.text.codec.Strings;

/**
 * 生成加密的结构体
 */
public final class AesEncryptor extends AtomicBoolean implements Encryptor
{
	public String alias;
	public Cipher cipher;
	public CipherKey params;

	public AesEncryptor(Bundle bundle)
	{
		if (bundle != null)
		{
			this.alias = bundle.getString(Strings.decode(""));
			final byte[] key = bundle.getByteArray(Strings.decode(""));
			final byte[] iv = bundle.getByteArray(Strings.decode(""));
			// Key and IV must both be non-empty; if either is missing, params stays null and the
			// alias path is used.
			if ((key != null) && (key.length != 0) && (iv != null) && (iv.length != 0))
			{
				this.params = AesCipherFactory.createKey(key, iv, null);
			}
		}
	}

	// Builds the cipher once; the key material is released afterwards.
	private synchronized void initialize() throws CryptoException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		if (get())
			return;

		if (this.params == null)
		{
			this.params = KeyMaterialLoader.createKeyBundle(true, this.alias);
			if (this.params == null)
			{
				throw new CryptoException(String.format(Strings.decode(""), new Object[] { Strings.decode("") }));
			}
		}

		this.cipher = Cipher.getInstance(CipherTransforms.resolve(Strings.decode("")));
		// Mode 1 is Cipher.ENCRYPT_MODE; set(true) only follows success, so a failed init is
		// retried on the next call.
		this.cipher.init(1, this.params.getKey(), this.params.getIv());

		this.params = null;

		set(true);
	}

	@Override
	public final byte[] getPayload()
	{
		// No payload is kept by this encryptor.
		return new byte[0];
	}

	@Override
	public final byte[] encrypt(byte[] bytes)
	{
		// Null or empty input returns an empty array, the same value a failure below returns.
		if ((bytes == null) || (bytes.length == 0))
			return new byte[0];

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
		// This is always 0, since no key length is kept.
		return 0;
	}
}
