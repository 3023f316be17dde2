/*
 * Classifies a file by reading up to its first 24 bytes and looking at byte 4: the values 1 and 2
 * are returned as the type, and anything else gives -1. getFileType relies on readHeader, which
 * returns null for a file that cannot be opened or read or that is empty, and getFileType maps
 * that null to -1 as well.
 */
package com.cyroza.engine.file;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class FileHeaders {
   public static int getFileType(String path) {
      byte[] header = readHeader(path);
      if(header == null) {
         return -1;
      }

      // byte 4 of the header selects the type
      byte type = header[4];
      if(type == 1) {
         return 1;
      }

      if(type == 2) {
         return 2;
      }

      return -1;
   }

   public static byte[] readHeader(String path) {
      byte[] header = new byte[24];
      InputStream stream = null;

      try {
         stream = new FileInputStream(path);
         // One read call may fill fewer than 24 bytes; the rest stay zero and the array is still
         // returned. Only -1, end of stream at once, gives null.
         int read = stream.read(header);
         if(read < 0) {
            return null;
         }

         return header;
      } catch (FileNotFoundException e) {
         e.getMessage();
         return null;
      } catch (IOException e) {
         e.getMessage();
         return null;
      } finally {
         if(stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               e.getMessage();
            }
         }
      }
   }
}
