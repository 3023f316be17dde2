/*
 * Moves files from a source directory into a target directory and then deletes the source tree.
 * moveFile and moveFileWithName find a subdirectory of the source through findFile, which falls
 * back to another subdirectory when the first is missing or empty. moveFilesInDirectory then
 * renames the suffix-matching files of the directory found into the target. deleteRecursively
 * removes the source only after a successful move.
 */
package com.cyroza.engine.file;

import android.text.TextUtils;

import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

import java.io.File;

public final class FileUtils {
   /**
    * Children are deleted first because File.delete removes only empty directories. When listFiles
    * returns null the directory delete is still tried, and a path that is neither file nor
    * directory is left alone.
    */
   public static void deleteRecursively(File file) {
      if(file.isFile()) {
         file.delete();
      } else if(file.isDirectory()) {
         File[] children = file.listFiles();
         if(children != null && children.length != 0) {
            for(File child : children) {
               deleteRecursively(child);
            }

            file.delete();
         } else {
            file.delete();
         }
      }

   }

   /**
    * Returns false for an empty source or target, a missing source, or no directory found;
    * otherwise it returns whether the move succeeded, and on success the whole source tree is
    * deleted.
    */
   public static boolean moveFile(String sourceDir, String targetDir) {
      boolean sourceEmpty = TextUtils.isEmpty(sourceDir);
      boolean moved = false;
      if(sourceEmpty) {
         return false;
      } else if(TextUtils.isEmpty(targetDir)) {
         return false;
      } else {
         File source = new File(sourceDir);
         if(!source.exists()) {
            Object[] args = new Object[]{sourceDir};
            Logger.errorFormatted(Strings.decode(""), Strings.decode(""), args);
            return false;
         } else {
            // no library name is configured, so the library path stays null
            String libraryName = null;
            String libraryPath;
            if(!TextUtils.isEmpty(null)) {
               libraryName = System.mapLibraryName(null);
               libraryPath = (new PathBuilder(targetDir)).appendFile(libraryName).toString();
            } else {
               libraryPath = null;
            }

            // The detected architecture code picks the subdirectory to search: codes 0, 1, 2 and 3
            // each have one, code 6 tries one and then a second if nothing is found, and any other
            // code is logged and searched under a default subdirectory.
            int arch = AbiDetector.detectArch();
            String subDir;
            File found;
            if(arch != 0) {
               if(arch != 1) {
                  if(arch != 2) {
                     if(arch != 3) {
                        if(arch != 6) {
                           Object[] args = new Object[]{Integer.valueOf(arch)};
                           Logger.errorFormatted(Strings.decode(""), Strings.decode(""), args);
                           subDir = Strings.decode("");
                           found = findFile(sourceDir, subDir, libraryName);
                        } else {
                           found = findFile(sourceDir, Strings.decode(""), libraryName);
                           if(found == null) {
                              subDir = Strings.decode("");
                              found = findFile(sourceDir, subDir, libraryName);
                           }
                        }
                     } else {
                        subDir = Strings.decode("");
                        found = findFile(sourceDir, subDir, libraryName);
                     }
                  } else {
                     subDir = Strings.decode("");
                     found = findFile(sourceDir, subDir, libraryName);
                  }
               } else {
                  subDir = Strings.decode("");
                  found = findFile(sourceDir, subDir, libraryName);
               }
            } else {
               subDir = Strings.decode("");
               found = findFile(sourceDir, subDir, libraryName);
            }

            // A single file is renamed onto the library path, replacing any existing target;
            // otherwise the found directory's matching files are moved into targetDir.
            if(found != null) {
               if(found.isFile() && !TextUtils.isEmpty(libraryPath)) {
                  File target = new File(libraryPath);
                  if(target.exists()) {
                     target.delete();
                  }

                  moved = found.renameTo(target);
               } else {
                  moved = moveFilesInDirectory(found.getAbsolutePath(), targetDir);
               }

               // The source is deleted only on success, so after a failed move the source tree
               // stays on disk.
               if(moved) {
                  deleteRecursively(source);
               }
               return moved;
            } else {
               return false;
            }
         }
      }
   }

   /**
    * Same flow as moveFile, but the caller names the subdirectory instead of deriving it from the
    * architecture code.
    */
   public static boolean moveFileWithName(String subDir, String sourceDir, String targetDir) {
      boolean sourceEmpty = TextUtils.isEmpty(sourceDir);
      boolean moved = false;
      if(sourceEmpty) {
         return false;
      } else if(TextUtils.isEmpty(targetDir)) {
         return false;
      } else {
         File source = new File(sourceDir);
         if(!source.exists()) {
            Object[] args = new Object[]{sourceDir};
            Logger.errorFormatted(Strings.decode(""), Strings.decode(""), args);
            return false;
         } else {
            // no library name is configured, so the library path stays null
            String libraryName = null;
            String libraryPath;
            if(!TextUtils.isEmpty(null)) {
               libraryName = System.mapLibraryName(null);
               libraryPath = (new PathBuilder(targetDir)).appendFile(libraryName).toString();
            } else {
               libraryPath = null;
            }

            File found = findFile(sourceDir, subDir, libraryName);
            if(found != null) {
               if(found.isFile() && !TextUtils.isEmpty(libraryPath)) {
                  File target = new File(libraryPath);
                  if(target.exists()) {
                     target.delete();
                  }

                  moved = found.renameTo(target);
               } else {
                  moved = moveFilesInDirectory(found.getAbsolutePath(), targetDir);
               }

               if(moved) {
                  deleteRecursively(source);
               }
               return moved;
            } else {
               return false;
            }
         }
      }
   }

   /**
    * Builds baseDir/subDir/ plus fileName when one is given, e.g. base "/x", sub "a" and no name
    * give "/x/a/". A directory whose listing fails gives null. A missing path or empty directory
    * is retried through a fallback subdirectory chosen from subDir, and a subDir with no fallback
    * is logged and gives null.
    */
   public static File findFile(String baseDir, String subDir, String fileName) {
      String path = (TextUtils.isEmpty(fileName) ? new PathBuilder(baseDir).appendDirectory(subDir) : new PathBuilder(baseDir).appendDirectory(subDir).appendFile(fileName)).toString();
      File file = new File(path);
      if(file.isDirectory() && file.list() == null) {
         return null;
      }

      if(!file.exists() || file.isDirectory() && file.list().length <= 0) {
         // look in the fallback directory for this one
         String fallback;
         if(subDir.equals(Strings.decode(""))) {
            fallback = Strings.decode("");
         } else if(subDir.equals(Strings.decode(""))) {
            fallback = Strings.decode("");
         } else if(subDir.equals(Strings.decode(""))) {
            fallback = Strings.decode("");
         } else {
            fallback = null;
         }

         if(TextUtils.isEmpty(fallback)) {
            Logger.errorFormatted(Strings.decode(""), Strings.decode(""), new Object[]{subDir});
            return null;
         }

         // The retry may itself fall back again. By the checks above, a non-null result is always
         // an existing file or a readable, non-empty directory.
         file = findFile(baseDir, fallback, fileName);
      }

      return file;
   }

   /**
    * Renames each entry of sourceDir whose name ends with the filter suffix into targetDir under
    * the same name, deleting an existing target first. Returns false when sourceDir is not a
    * directory or cannot be listed; otherwise true only when no rename failed, which includes the
    * case of no matching entries.
    */
   public static boolean moveFilesInDirectory(String sourceDir, String targetDir) {
      File source = new File(sourceDir);
      if(source.exists() && source.isDirectory()) {
         File[] files = source.listFiles(new SuffixFilter(Strings.decode("")));
         if(files == null) {
            return false;
         } else {
            int failures = 0;
            for(File file : files) {
               File target = new File(targetDir, file.getName());
               if(target.exists()) {
                  target.delete();
               }

               // Failures are counted rather than stopping the loop, so the remaining files are
               // still moved.
               if(!file.renameTo(target)) {
                  ++failures;
               }
            }

            return failures == 0;
         }
      } else {
         return false;
      }
   }
}
