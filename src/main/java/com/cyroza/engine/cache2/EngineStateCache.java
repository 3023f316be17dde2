/*
 * Keeps a process-wide cipher session in two static fields and rebuilds it from a tag read off the
 * first registered storage context whenever that tag changes. encryptPadded and getCachedBytes
 * call refreshCachedValue first, so the session they use follows the current tag. isFileModified
 * and concatWithCached reach the session through getCachedBytes. getCachedBytes also derives a
 * 4-byte header from the encryptor's bytes. isFileModified compares a file's leading bytes against
 * that header, and concatWithCached puts the cached bytes in front of given data. padToBlock and
 * concat are plain byte helpers used by these paths.
 */
package com.cyroza.engine.cache2;

import android.os.Bundle;

import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.store.core.StorageRegistry;
import com.cyroza.engine.store.core.ValueProvider;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.cipher.CipherProcessor;
import com.cyroza.engine.cipher.Encryptor;

import lib.text.codec.Strings;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * cachedValue and cryptoSession are replaced together inside refreshCachedValue, and
 * getCachedBytes and encryptPadded read cryptoSession right after calling it.
 */
public final class EngineStateCache {

    //缓存的值
    public static String cachedValue;
    //加解密解析器
    public static CipherProcessor cryptoSession;

    // 重刷cachedValue
    public static synchronized void refreshCachedValue() {
        // 获取StorageRegistry中所有的键名
        String[] allkey = StorageRegistry.names();

        // With no registered name there is nothing to read a tag from, so the existing cachedValue
        // and cryptoSession are kept as they are, possibly still null.
        if (allkey.length == 0) {
            return;
        }

        // 查找对应的EngineContext对象
        EngineContext context = StorageRegistry.find(allkey[0]);
        // Only the context registered under names()[0] is consulted, so the order returned by
        // names() decides which context supplies the tag.
        if (null == context) {
            return;
        }

        // 获取值提供者
        ValueProvider value = context.getValueProvider();
        if (null == value) {
            return;
        }

        // tagValue ends up holding either the formatted default or tag.toString(), and that text
        // is what gets compared with cachedValue below.
        String tagValue;
        Object tag = value.get(Strings.decode(""));
        if (null == tag) {
            // 如果某个标志位未定义，则使用默认的硬编码值
            tagValue = String.format(Strings.decode(""),
                    Strings.decode(""), Strings.decode(""), Strings.decode(""));
        } else {
            // 如果某个标志位已定义，则使用定义的值
            tagValue = tag.toString();
        }
        // 当前cachedValue与新的tagValue不同时，更新cachedValue和cryptoSession
        if (null == cachedValue || !cachedValue.equals(tagValue)) {
            // Comparing first means an unchanged tag keeps the existing session object, so
            // repeated calls from encryptPadded and getCachedBytes do not rebuild it each time.
            cachedValue = tagValue;
            String key = Strings.decode("");

            // The new value goes to the session factory in a Bundle under a decoded key, with the
            // argument 2; if create returns null, cryptoSession becomes null and the callers
            // return empty arrays.
            Bundle bundle = new Bundle();
            bundle.putString(key, cachedValue);

            cryptoSession = CipherProcessor.create(2, bundle);
        }
    }

    // 文件开头与当前页眉魔数不匹配时返回 true
    public static boolean isFileModified(File absoluteFile) {
        // The list holds at most the one header from getCachedBytes(true); it is turned into an
        // array so fileMatchesAny can take it as varargs.
        List<byte[]> magicList = new ArrayList();

        // 当前页眉魔数
        final byte[] header = getCachedBytes(true);
        if (null != header) {
            // Only a 4-byte header counts; any other length, including the empty array given when
            // no session exists, leaves the list empty.
            if (4 == header.length) {
                magicList.add(header);
            }
        }

        // With no usable header the file is reported as unmodified, so a missing session never
        // flags a file.
        if (magicList.isEmpty()) {
            return false;
        }

        byte[][] exts = new byte[magicList.size()][];
        for (int i = 0; i < magicList.size(); ++i) {
            exts[i] = magicList.get(i);
        }
        // fileMatchesAny uses Arrays.equals, so readHeader must return exactly these four bytes,
        // in the same order and length, for the file to count as unmodified.
        return !fileMatchesAny(absoluteFile, exts);
    }


    // 判断输入文件的开头部分 是否与任意一个给定的字节数组匹配。
    public static boolean fileMatchesAny(File file, byte[]... exts) {
        if (null == exts || exts.length == 0) {
            return false;
        }

        // head starts empty so a failed read falls into the length check below and gives false
        // instead of throwing.
        byte[] head = new byte[0];
        try {
            head = IoUtils.readHeader(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (head.length <= 0) {
            return false;
        }

        // Each candidate is compared whole, so a candidate that is only a prefix of the bytes
        // read, or longer than them, does not match.
        for (byte[] ext : exts) {
            if (Arrays.equals(ext, head)) {
                return true;
            }

        }
        return false;
    }

    // 加密填充
    public static byte[] encryptPadded(String msg) {
        // With no session after the refresh the result is an empty array, not null.
        refreshCachedValue();
        if (null == cryptoSession) {
            return new byte[0];
        }
        Encryptor encryptor = cryptoSession.getEncryptor();
        // A non-positive block size makes padToBlock return empty bytes, and those are what get
        // encrypted.
        int blockSize = encryptor.blockSize();

        byte[] paddedMsg = padToBlock(msg, blockSize);

        return encryptor.encrypt(paddedMsg);
    }


    /**
     * Encodes msg with a decoded charset and appends ASCII spaces up to the next multiple of
     * blockSize; a length that is already a multiple, including 0, comes back unpadded.
     */
    public static byte[] padToBlock(String msg, int blockSize) {
        if (blockSize <= 0) {
            return new byte[0];
        }

        // If the charset name is rejected, this empty array is what gets returned.
        byte[] paddedMsg = new byte[0];
        try {
            paddedMsg = msg.getBytes(Strings.decode(""));
            int ms = paddedMsg.length;

            if (ms % blockSize == 0) {
                return paddedMsg;
            }

            // Both branches give the same count: for ms below blockSize, (0 + 1) * blockSize - ms
            // equals blockSize - ms.
            if (ms < blockSize) {
                byte[] padding = new byte[blockSize - ms];
                for (int i = 0; i < padding.length; i++) {
                    padding[i] = ' ';
                }
                paddedMsg = concat(paddedMsg, padding);
            } else {
                // Example: ms = 20 and blockSize = 16 give (1 + 1) * 16 - 20 = 12 spaces, 32 bytes
                // in all.
                int padNum = (ms / blockSize + 1) * blockSize - ms;
                byte[] padding = new byte[padNum];

                for (int i = 0; i < padding.length; i++) {
                    padding[i] = ' ';
                }
                paddedMsg = concat(paddedMsg, padding);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return paddedMsg;
    }

    // 获取缓存字节
    public static byte[] getCachedBytes(boolean header) {
        // With no session the empty array passes through and is returned whatever header is.
        refreshCachedValue();
        Encryptor encryptor;
        byte[] encrybytes;
        if (null == cryptoSession) {
            encrybytes = new byte[0];
        } else {
            encryptor = cryptoSession.getEncryptor();

            encrybytes = encryptor.getBytes();
        }
        // With header true and exactly four encryptor bytes, a copy is returned with its first
        // byte set to 'A'; for example {1,2,3,4} becomes {'A',2,3,4}. Any other case returns what
        // getBytes gave, unchanged.
        int magicNum = 4;
        byte[] magic = new byte[magicNum];
        if (header && null != encrybytes && encrybytes.length == magicNum) {
            System.arraycopy(encrybytes, 0, magic, 0, magicNum);
            magic[0] = 'A';
            return magic;
        }
        return encrybytes;
    }

    // concatWithCached 使用concat 实现把cached的数据拼在输入数据之前
    public static byte[] concatWithCached(byte[] data, boolean header) {
        // With no session the prefix is empty, so the data comes back as a new array with nothing
        // put in front.
        return concat(getCachedBytes(header), data);
    }

    // concat 连接byte
    public static byte[] concat(byte[] firstArray, byte[] secondArray) {
        // A null side returns the other array itself rather than a copy, and two nulls give null.
        if (null == firstArray) {
            return secondArray;
        }
        if (null == secondArray) {
            return firstArray;
        }
        // Example: {1,2} and {3} give {1,2,3}.
        byte[] combined = new byte[firstArray.length + secondArray.length];
        System.arraycopy(firstArray, 0, combined, 0, firstArray.length);
        System.arraycopy(secondArray, 0, combined, firstArray.length, secondArray.length);
        return combined;
    }

}
