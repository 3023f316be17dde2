/*
 * Decrypts strings, byte arrays and streams with a Cipher initialized without an IV, and also
 * exposes the payload and key length taken from its CipherKey. Key material comes from the bundle
 * when key and payload are both non-empty, and otherwise from KeyMaterialLoader by alias.
 * initialize copies payload and length into fields before dropping params, so getPayload and
 * getLength also trigger setup. The AtomicBoolean flag marks setup as done, and errors are logged
 * rather than thrown.
 */
package com.cyroza.engine.cipher;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import com.cyroza.engine.util.CipherTransforms;
import com.cyroza.engine.util.IoUtils;
import lib.text.codec.Strings;

public final class RawDecryptor extends AtomicBoolean implements Decryptor
{
	public String alias;
	public Cipher cipher;
	/**
	 * Stays 0 until setup succeeds.
	 */
	public int length;
	/**
	 * Stays null until setup succeeds.
	 */
	public byte[] payload;
	public CipherKey params;

	public RawDecryptor(Bundle bundle)
	{
		if (bundle != null)
		{
			this.alias = bundle.getString(Strings.decode(""));
			final byte[] key = bundle.getByteArray(Strings.decode(""));
			final byte[] payload = bundle.getByteArray(Strings.decode(""));

			// The bundle path needs a payload as well as a key; a key with no payload falls back
			// to the alias.
			if ((key != null) && (key.length != 0) && (payload != null) && (payload.length != 0))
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
			this.params = KeyMaterialLoader.createKeyBundle(false, this.alias);
			if (this.params == null)
			{
				throw new CryptoException(String.format(Strings.decode(""), new Object[] { Strings.decode("") }));
			}
		}

		this.cipher = Cipher.getInstance(CipherTransforms.resolve(Strings.decode("")));
		// Mode 2 is Cipher.DECRYPT_MODE; no IV is passed, unlike the Aes decryptor.
		this.cipher.init(2, this.params.getKey());

		// These are copied out before params is cleared, since later calls read only these fields.
		this.payload = this.params.getPayload();

		this.length = this.params.getLength();

		this.params = null;

		set(true);
	}

	@Override
	public final String decryptString(String content)
	{
		if (TextUtils.isEmpty(content))
		{
			return null;
		}

		try
		{
			initialize();
			// Flag 2 is Base64.NO_WRAP.
			byte[] temp = Base64.decode(content, 2);
			byte[] decrypted = this.cipher.doFinal(temp);
			return new String(decrypted);
		}
		catch (GeneralSecurityException e)
		{
			e.printStackTrace();
		}
		catch (CryptoException e)
		{
			CipherProcessor.logError(CipherProcessor.TAG, e);
		}
		return null;
	}

	@Override
	public final byte[] getPayload()
	{
		// Setup is forced so the payload field is filled; if setup fails, the field is still null
		// and null is returned.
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
	public final byte[] decryptStream(InputStream input) throws IOException
	{
		ByteArrayOutputStream output = null;
		try
		{
			output = new ByteArrayOutputStream();

			initialize();

			// 8192 is passed as the last argument to the shared stream helper; IOException is not
			// caught here.
			CipherProcessor.processStream(input, output, this.cipher, 8192);

			return output.toByteArray();

		}
		catch (GeneralSecurityException e)
		{
			e.printStackTrace();
		}
		catch (CryptoException e)
		{
			CipherProcessor.logError(CipherProcessor.TAG, e);
		}
		finally
		{
			IoUtils.closeQuietly(output);
		}
		return new byte[0];
	}

	@Override
	public final byte[] decrypt(byte[] bytes)
	{
		// Null or empty input returns an empty array, as does any failure below.
		if ((bytes == null) || (bytes.length == 0))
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
		// If setup fails, length keeps its default and 0 is returned; after success it is the key
		// byte count, e.g. 32 for a 32-byte key.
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
