/*
 * Base for cipher factories. Each instance lazily creates and keeps one Decryptor and one
 * Encryptor from a shared options Bundle. create chooses the subclass by a numeric type, and
 * subclasses supply the two factory methods. The static helpers run a Cipher over a stream or over
 * a byte array. processBytes collects processBlocks output in memory. processBlocks calls doFinal
 * once per chunk, so each chunk is a separate cipher operation.
 */
package com.cyroza.engine.cipher;

import android.os.Bundle;

import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;

public abstract class CipherProcessor {

    public static final String TAG = "k";

    public Bundle options;

    public Encryptor encryptorCache;

    public Decryptor decryptorCache;

    public CipherProcessor(Bundle options) {
        this.options = options;
    }

    /**
     * The first call builds the decryptor, and later calls return the same object. getEncryptor
     * below works the same way.
     */
    public final Decryptor getDecryptor() {
        if (decryptorCache == null) {
            decryptorCache = createDecryptor();
        }
        return decryptorCache;
    }

    public final Encryptor getEncryptor() {
        if (encryptorCache == null) {
            encryptorCache = createEncryptor();
        }
        return encryptorCache;
    }

    /**
     * 密钥转换实现工厂方法
     */
    public static CipherProcessor create(int type, Bundle options) {
        // Any type other than 1, 2 or 3 returns null, so callers must check the result.
        CipherProcessor converter = null;
        switch (type) {
            case 1:
                converter = new AesCipherFactory(options);
                break;
            case 2:
                converter = new RawCipherFactory(options);
                break;
            case 3:
                converter = new RsaCipherFactory(options);
                break;
        }
        return converter;
    }

    /**
     * 构造解码器
     */
    public abstract Decryptor createDecryptor();

    /**
     * 构造编码器
     */
    public abstract Encryptor createEncryptor();

    /**
     * 异常输出
     */
    public static void logError(String tag, Throwable e) {
        Logger.error(tag, e.getMessage());
    }

    /**
     * Closing the CipherOutputStream in finally writes the cipher's final block and also closes
     * dst. The flush before that does not include that final output. bufLen must be positive,
     * because a zero-length buffer makes read return 0 forever. Read and write errors propagate to
     * the caller.
     */
    public static boolean processStream(InputStream src, OutputStream dst, Cipher cipher, int bufLen) throws IOException {
        byte[] buf = new byte[bufLen];
        CipherOutputStream cos = null;
        try {
            cos = new CipherOutputStream(dst, cipher);
            int readCount;
            while ((readCount = src.read(buf)) != -1) {
                cos.write(buf, 0, readCount);
            }
            dst.flush();
            return true;
        } finally {
            IoUtils.closeQuietly(cos);
        }
    }

    /**
     * Splits the input into blockSize chunks, each with its own doFinal, and writes the results in
     * order. For example, 300 bytes with blockSize 128 gives chunks of 128, 128 and 44. Null input
     * returns false and writes nothing. blockSize must be positive or the loop never advances.
     */
    public static boolean processBlocks(Cipher cipher, byte[] input, OutputStream dst, int blockSize) throws IOException, BadPaddingException, IllegalBlockSizeException {
        if (input == null) {
            return false;
        }
        int readCount = 0;
        int blockLength;
        int blockCount = 0;
        while ((blockLength = (input.length - readCount)) > 0) {
            byte[] outlines;
            if (blockLength > blockSize) {
                outlines = cipher.doFinal(input, readCount, blockSize);
            } else {
                outlines = cipher.doFinal(input, readCount, blockLength);
            }

            dst.write(outlines, 0, outlines.length);

            readCount = ((++blockCount) * blockSize);
        }
        dst.flush();
        return true;
    }

    /**
     * Null input returns an empty array because processBlocks returns false.
     */
    public static byte[] processBytes(Cipher cipher, byte[] input, int blockSize) throws IOException, BadPaddingException, IllegalBlockSizeException {
        byte[] output = new byte[0];
        ByteArrayOutputStream dst = new ByteArrayOutputStream();
        try {
            if (processBlocks(cipher, input, dst, blockSize)) {
                output = dst.toByteArray();
            }
            return output;
        } finally {
            IoUtils.closeQuietly(dst);
        }
    }
}
