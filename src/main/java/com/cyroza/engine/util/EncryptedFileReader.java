/*
 * Reads a file laid out as a 30-byte seed block, a 349-byte Base64 block and a payload, and
 * returns the payload's decrypted text only when each check passes. The seed block must transform
 * to the default seed. The Base64 block, decrypted by a session created with 3, must equal
 * DigestHelper's digest of the payload. The payload is then decrypted by a session created with 1.
 * Any failed check, empty result or caught exception gives null.
 */
package com.cyroza.engine.util;

import android.text.TextUtils;
import android.util.Base64;

import com.cyroza.engine.crypto.DigestHelper;
import com.cyroza.engine.cipher.CipherProcessor;
import com.cyroza.engine.cipher.KeyMaterialLoader;

import lib.text.codec.Strings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;

public final class EncryptedFileReader {

    //读取加密文件内容，并进行解密和验证后返回解密后的字符串内容。
    public static String readEncryptedFile(String filePath) {
        File file = new File(filePath);

        String result = null;
        ByteArrayInputStream decryptStream = null;
        RandomAccessFile randomAccessFile = null;

        try {
            randomAccessFile = new RandomAccessFile(file, Strings.decode(""));
            byte[] tmpBuffer = new byte[30];
            // Each read moves the file pointer on, so the following reads take the Base64 block
            // and then the payload in order.
            randomAccessFile.read(tmpBuffer);

            String seed = KeyMaterialLoader.getDefaultSeed();
            // Without a default seed no file can be accepted, so this returns before anything is
            // decoded.
            if (TextUtils.isEmpty(seed)) {
                return null;
            }

            String tmp = new String(tmpBuffer, Strings.decode(""));
            // The header text must transform to exactly the seed; any other file is rejected here
            // before its body is read.
            if (!seed.equals(CipherTransforms.transform(tmp))) {
                return null;
            }
            //读取349字节的数据到缓存tmpBuffer中
            tmpBuffer = new byte[349];
            randomAccessFile.read(tmpBuffer);

            //对读取的tmpBuffer数据进行base64解码，得到body
            byte[] body = Base64.decode(tmpBuffer, Base64.DEFAULT);
            //获取用于对数据进行解密操作的对象
            final CipherProcessor session = CipherProcessor.create(3, null);
            //使用该对象对body进行解密，得到转化后的数据
            byte[] transformBuffer = null;
            if (null != session) {
                transformBuffer = session.getDecryptor().decrypt(body);
            }
            //将解密后的数据转化为字符串tmpTransform
            String tmpTransform = null;
            if (null != transformBuffer) {
                tmpTransform = new String(transformBuffer, Strings.decode(""));
            }
            //如果解密的数据为空，则直接返回null
            if (TextUtils.isEmpty(tmpTransform)) {
                return null;
            }
            //根据读取的文件长度和已读取的数据长度，计算出接下来需要读取的数据长度
            tmpBuffer = new byte[(int) randomAccessFile.length() - 30 - 349];
            //读取数据到缓存tmpBuffer中
            randomAccessFile.read(tmpBuffer);

            //对读取的数据计算摘要，并和之前解密后的数据比较判断是否为完全相同
            String tmpDigest = DigestHelper.digestBytes(tmpBuffer);
            if (!tmpTransform.equals(tmpDigest)) {
                return null;
            }
            //两者一致后，将读取的数据创建成新的缓存数据decryptStream
            decryptStream = new ByteArrayInputStream(tmpBuffer);

            //对decryptStream进行解密操作，将解密后的数据decrypData转化为字符串
            String decrypData = null;
            CipherProcessor session1 = CipherProcessor.create(1, null);
            if (null != session1) {
                tmpBuffer = session1.getDecryptor().decrypt(decryptStream);
                if (null != tmpBuffer) {
                    decrypData = new String(tmpBuffer, Strings.decode(""));
                }
            }

            // result stays null unless the session created with 1 exists and its decryptor returns
            // bytes.
            result = decrypData;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs on the early null returns, so the file is closed on
            // those paths too.
            IoUtils.closeQuietly(randomAccessFile);
            IoUtils.closeQuietly(decryptStream);
        }

        return result;
    }

}
