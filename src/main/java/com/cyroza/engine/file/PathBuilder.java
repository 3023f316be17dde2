/*
 * Builds a file-system path in place: each append joins a segment onto path and returns this, so
 * calls chain and toString yields the result. joinPath keeps exactly one separator at each join,
 * and directory segments end with a separator so a following file name joins cleanly. Empty
 * segments and an empty starting path are rejected with IllegalArgumentException. The no-argument
 * constructor leaves path null, and the appends need it set first.
 */
package com.cyroza.engine.file;

import android.text.TextUtils;

import lib.text.codec.Strings;

import java.io.File;

public final class PathBuilder {
   public String path;

   public PathBuilder() {
   }

   public PathBuilder(String path) {
      if(TextUtils.isEmpty(path)) {
         throw new IllegalArgumentException(Strings.decode(""));
      } else {
         this.path = path;
      }
   }

   /**
    * Example with separator "/": path "/data/" plus "/lib" as a directory gives "/data/lib/", and
    * path "/data" plus "lib" as a file gives "/data/lib". Only one leading separator of part is
    * dropped.
    */
   private String joinPath(String part, boolean asDirectory) {
      StringBuilder builder = new StringBuilder(this.path);
      String segment;
      if(this.path.endsWith(File.separator)) {
         if(part.startsWith(File.separator)) {
            segment = part.substring(1);
         } else {
            segment = part;
         }
      } else {
         if(!part.startsWith(File.separator)) {
            builder.append(File.separator);
         }

         segment = part;
      }

      builder.append(segment);
      // directories always end with a separator
      if(asDirectory && !part.endsWith(File.separator)) {
         builder.append(File.separator);
      }

      return builder.toString();
   }

   public final PathBuilder appendDirectory(String directory) {
      if(TextUtils.isEmpty(directory)) {
         throw new IllegalArgumentException(Strings.decode(""));
      } else {
         this.path = this.joinPath(directory, true);
         return this;
      }
   }

   public final PathBuilder appendFile(String fileName) {
      if(TextUtils.isEmpty(fileName)) {
         throw new IllegalArgumentException(Strings.decode(""));
      } else {
         this.path = this.joinPath(fileName, false);
         return this;
      }
   }

   @Override
   public final String toString() {
      return this.path;
   }

   // Appends the file name the platform gives the named native library.
   public final PathBuilder libraryPath(String libraryName) {
      return this.appendFile(System.mapLibraryName(libraryName));
   }

   public final PathBuilder archivePath(String archiveName) {
      return this.appendFile(archiveName);
   }
}
