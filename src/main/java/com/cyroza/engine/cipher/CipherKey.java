/*
 * Bundles a SecretKeySpec with optional IV and payload bytes and the key length. It exposes them
 * as a java.security.Key by delegating algorithm, format and encoding to the wrapped spec.
 */
package com.cyroza.engine.cipher;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 创建一个密钥
 */
public final class CipherKey implements Key
{
	public final byte[] iv;
	public final SecretKeySpec key;
	/**
	 * The factories set this to the raw key byte count, e.g. 16 for a 16-byte key.
	 */
	public final int length;
	public final byte[] payload;

	public CipherKey(SecretKeySpec key, byte[] iv, byte[] payload, int length)
	{
		this.iv = iv;
		this.key = key;
		this.payload = payload;
		this.length = length;
	}

	public final IvParameterSpec getIv()
	{
		// A fresh IvParameterSpec is built on each call.
		return new IvParameterSpec(this.iv);
	}

	public final SecretKeySpec getKey()
	{
		return this.key;
	}

	public final byte[] getPayload()
	{
		return this.payload;
	}

	public final int getLength()
	{
		return this.length;
	}

	@Override
	public final boolean equals(Object other)
	{
		if (other == this)
			return true;

		if (!(other instanceof CipherKey))
			return false;

		CipherKey temp = (CipherKey) other;

		// Payload and length are ignored; two Raw keys with null IVs compare by key alone, since
		// Arrays.equals treats two nulls as equal.
		return (this.key.equals(temp.key)) && (Arrays.equals(this.iv, temp.iv));
	}

	@Override
	public final String getAlgorithm()
	{return this.key.getAlgorithm();}

	@Override
	public final byte[] getEncoded()
	{return this.key.getEncoded();}

	@Override
	public final String getFormat()
	{return this.key.getFormat();}

	@Override
	public final int hashCode()
	{return super.hashCode();}
}
