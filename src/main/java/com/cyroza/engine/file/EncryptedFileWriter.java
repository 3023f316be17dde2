package com.cyroza.engine.file;

import android.util.Base64;

import com.cyroza.engine.util.CipherTransforms;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.crypto.DigestHelper;
import com.cyroza.engine.cipher.CipherProcessor;
import com.cyroza.engine.cipher.KeyMaterialLoader;

import java.io.File;
import java.io.RandomAccessFile;

import lib.text.codec.Strings;

public final class EncryptedFileWriter {

  public static boolean writeEncryptedFile(byte[] plainData, File outputFile) {
    RandomAccessFile raf = null;
    boolean result = false;

    try {
      if((outputFile.exists() && !outputFile.delete()) || !outputFile.createNewFile()) {
        return false;
      }
      CipherProcessor dataCipher = CipherProcessor.create(1, null);
      byte[] encryptedData = dataCipher == null?null: dataCipher.getEncryptor().process(plainData);
      byte[] hashBytes = DigestHelper.digestBytes(encryptedData).getBytes();
      CipherProcessor keyCipher = CipherProcessor.create(3, null);
      byte[] encryptedKey = keyCipher == null?null: keyCipher.getEncryptor().process(hashBytes);
      String keyBase64 = new String(Base64.encode(encryptedKey, 0));
      String transformedSeed = CipherTransforms.transform(KeyMaterialLoader.getDefaultSeed());
      raf = new RandomAccessFile(outputFile, Strings.get(""));
      raf.write(transformedSeed.getBytes());
      raf.write(keyBase64.getBytes());
      raf.write(encryptedData);
      result = true;
    } catch (Exception e) {
      boolean deleted = outputFile.delete();
      if(!deleted) {
        String tag = Strings.get("");
        String msg = Strings.get("");
        Logger.errorFormatted(tag, msg, outputFile.getAbsoluteFile());
      }
    } finally {
      IoUtils.closeQuietly(raf);
    }

    return result;
  }
}
