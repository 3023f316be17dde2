/*
 * Filename filter that accepts an entry when its name ends with the given suffix, compared
 * case-sensitively through String.endsWith; the directory argument is ignored.
 */
package com.cyroza.engine.file;

import java.io.File;
import java.io.FilenameFilter;

public final class SuffixFilter implements FilenameFilter {
   public final String suffix;

   public SuffixFilter(String suffix) {
      this.suffix = suffix;
   }

   @Override
   public final boolean accept(File dir, String name) {
      return name.endsWith(this.suffix);
   }
}
