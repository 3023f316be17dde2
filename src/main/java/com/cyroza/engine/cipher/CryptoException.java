/*
 * Checked error the cipher classes throw when key material cannot be loaded.
 */
package com.cyroza.engine.cipher;

public final class CryptoException extends Exception
{
	public CryptoException(String detailMessage)
	{super(detailMessage);}
}
