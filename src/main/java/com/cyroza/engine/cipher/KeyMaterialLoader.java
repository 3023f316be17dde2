/*
 * Holds fixed key-text fragments and reads key material from the comment of the ZIP
 * end-of-central-directory record at the tail of a stream. readKeyMaterial fills the static
 * primaryKeyPart and secondaryKeyPart, and buildKey fails until that has happened. buildKey wraps
 * one part in fixed fragments, Base64-decodes the result, and parses it as an RSA key.
 * createKeyBundle builds an AES key bundle either from built-in hex and text or from JSON through
 * ByteCodec.
 */
package com.cyroza.engine.cipher;

import android.util.Base64;

import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.CipherTransforms;
import lib.text.codec.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

public final class KeyMaterialLoader {

    /**
     * 结尾特征
     */
    public final static byte[] endOfCentralDirSignature = new byte[]{
            0x50,
            0x4B,
            0x05,
            0x06
    };

    public static String keyText = Strings.decode("");

    public static String[] keyPartsA = new String[]{
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode("")
    };

    public static String[] keyPartsB = new String[]{
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode("")
    };

    public static String[] keyPartsC = new String[]{
            Strings.decode(""),
            Strings.decode("")
    };

    public static String[] keyPartsD = new String[]{
            Strings.decode(""),
            Strings.decode("")
    };

    public static String ivHex = Strings.decode("");

    /**
     * Null until readKeyMaterial succeeds; holds bytes 840..1007 of the material and is used for
     * the public key.
     */
    public static String secondaryKeyPart;

    /**
     * Holds the first 840 bytes of the material and is used for the private key.
     */
    public static String primaryKeyPart;

    public static String defaultSeed = CipherTransforms.transform(Strings.decode(""));

    /**
     * When shouldDecrypt is true, the key comes from ivHex (high digit times 16 plus low digit, so
     * "1f" gives 31), the IV from transformed keyText, and the seed from defaultSeed. Otherwise
     * the key and seed come from parseKeyJson and the IV stays null.
     */
    public static CipherKey createKeyBundle(boolean shouldDecrypt, String keyJson) {
        byte[] keyBytes = null;
        byte[] ivBytes = null;
        byte[] seedBytes;

        if (shouldDecrypt) {
            // Integer division drops a trailing digit of an odd-length ivHex.
            keyBytes = new byte[ivHex.length() <= 0 ? 0 : ivHex.length() / 2];
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (Integer.parseInt(ivHex.substring(i * 2, i * 2 + 1), 16) * 16 + Integer.parseInt(ivHex.substring(i * 2 + 1, i * 2 + 2), 16));
            }

            ivBytes = CipherTransforms.transform(keyText).getBytes();
            seedBytes = defaultSeed.getBytes();
        } else {
            byte[][] keyPair = ByteCodec.parseKeyJson(keyJson);
            // The length check catches the empty array parseKeyJson gives on any failure.
            if (keyPair == null || keyPair.length != 2) {
                return null;
            }
            keyBytes = keyPair[0];
            seedBytes = keyPair[1];
        }

        return AesCipherFactory.createKey(keyBytes, ivBytes, seedBytes);
    }

    public static String getDefaultSeed() {
        return defaultSeed;
    }

    /**
     * Public: keyPartsC + secondaryKeyPart + keyPartsD. Private: keyPartsA + primaryKeyPart +
     * keyPartsB. The builder capacities are only initial sizes. Flag 0 is Base64.DEFAULT.
     */
    public static Key buildKey(boolean isPublicKey) throws CryptoException, NoSuchAlgorithmException, InvalidKeySpecException {
        if (!(secondaryKeyPart != null && primaryKeyPart != null)) {
            throw new CryptoException(Strings.decode(""));
        }
        StringBuilder keyBuilder;
        if (isPublicKey) {
            keyBuilder = new StringBuilder(1624);
            for (String str : keyPartsC) {
                keyBuilder.append(str);
            }
            keyBuilder.append(secondaryKeyPart);

            for (String str : keyPartsD) {
                keyBuilder.append(str);
            }
        } else {
            keyBuilder = new StringBuilder(392);
            for (String str : keyPartsA) {
                keyBuilder.append(str);
            }
            keyBuilder.append(primaryKeyPart);

            for (String str : keyPartsB) {
                keyBuilder.append(str);
            }
        }

        byte[] rawKey = Base64.decode(keyBuilder.toString(), 0);
        if (isPublicKey) {
            return RsaCipherFactory.parsePublicKey(rawKey);
        } else {
            return RsaCipherFactory.parsePrivateKey(rawKey);
        }
    }

    /**
     * Treats available() as the full remaining length, so it needs a stream that reports it. It
     * scans a 2016-byte window at the tail. If the signature sits at window offset 986, the
     * comment starts at 986 + 22 = 1008 and runs to the end. Otherwise the window is searched
     * backwards for the signature. Only exactly 1008 bytes of material is accepted.
     */
    public static boolean readKeyMaterial(InputStream src) throws IOException {
        if (src == null) {
            return false;
        }
        long size = ((long) src.available());
        // 从最后 2016 字节中读取
        long skip = size - 2016;
        String keyMaterialTag;
        String strKeyMaterialInputSteamError;
        // Positioning must succeed in full, otherwise the call logs and returns false.
        if (src.skip(skip) != skip) {
            keyMaterialTag = Strings.decode("");
            strKeyMaterialInputSteamError = "";
        } else {
            // mark and reset require a stream that supports them; reset otherwise throws
            // IOException.
            src.mark(2016);
            // 结尾特征位置验证
            if (src.skip(986) != 986) {
                keyMaterialTag = Strings.decode("");
                strKeyMaterialInputSteamError = "";
            } else {
                byte[] endOfCentralDirSignature = new byte[4];
                if (src.read(endOfCentralDirSignature) == 4) {

                    byte[] keyMaterialBytes = null;
                    // 结尾特征不对 则寻找结尾 如果再不对 则直接返回
                    if (!Arrays.equals(endOfCentralDirSignature, KeyMaterialLoader.endOfCentralDirSignature)) {
                        src.reset();

                        byte[] tmp = new byte[2016];
                        int readLen = src.read(tmp);

                        // 获取结尾块 这样可以获取密钥材料所在
                        byte[] flag = new byte[4];
                        // i tracks the last signature byte, so the record starts at i - 3. Not
                        // finding it sets i to -1.
                        int i = readLen - 1008;
                        while (true) {
                            if (i - 3 < 0) {
                                i = -1;
                                break;
                            }
                            if (tmp[i] == KeyMaterialLoader.endOfCentralDirSignature[3]) {
                                System.arraycopy(tmp, i - 3, flag, 0, 4);
                                if (Arrays.equals(flag, KeyMaterialLoader.endOfCentralDirSignature)) {
                                    break;
                                }
                            }
                            i--;
                        }
                        if (i <= 0) {
                            String keyMaterialInputSteamError = Strings.decode("");
                            Logger.error(keyMaterialInputSteamError, Strings.decode(""));
                            return false;
                        }
                        // 结尾特征之后 17 字节处为长度字段 其后为密钥材料
                        int keyMaterialLength = ((tmp[i + 17 + 1] & 0xFF) << 8) + (tmp[i + 17] & 0xFF);
                        keyMaterialBytes = new byte[keyMaterialLength];
                        System.arraycopy(tmp, i + 19, keyMaterialBytes, 0, keyMaterialLength);
                    } else {
                        // 密钥材料长度
                        int keyMaterialLength = 1008;
                        keyMaterialBytes = new byte[keyMaterialLength];
                        // 18 为结尾块到密钥材料开始的长度
                        if (src.skip(18) != 18) {
                            String keyMaterialInputSteamError = Strings.decode("");
                            Logger.error(keyMaterialInputSteamError, Strings.decode(""));
                            return false;
                        }
                        if (src.read(keyMaterialBytes) != keyMaterialLength) {
                            String keyMaterialInputSteamError = Strings.decode("");
                            Logger.error(keyMaterialInputSteamError, Strings.decode(""));
                            return false;
                        }
                    }

                    // The backward-search path can produce other lengths, which are rejected here.
                    // The material is split 840 + 168 in a charset named by a decoded string.
                    if (keyMaterialBytes.length != 1008) {
                        return false;
                    }

                    primaryKeyPart = new String(keyMaterialBytes, 0, 840, Strings.decode(""));
                    secondaryKeyPart = new String(keyMaterialBytes, 840, 168, Strings.decode(""));
                    return true;
                }
                keyMaterialTag = Strings.decode("");
                strKeyMaterialInputSteamError = "";
            }
        }
        // Shared exit for failures in skipping or reading the signature.
        Logger.error(keyMaterialTag, Strings.decode(strKeyMaterialInputSteamError));
        return false;
    }
}
