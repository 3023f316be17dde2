package com.cyroza.engine.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import lib.text.codec.Strings;

public final class ExcludeNameFilter implements FilenameFilter {
  public final List excludes = new ArrayList();

  public ExcludeNameFilter() {
    this.excludes.add(Strings.get(""));
  }

  @Override
  public final boolean accept(File dir, String name) {
    boolean accepted = true;
    if(this.excludes != null && !this.excludes.isEmpty()) {
      accepted = !this.excludes.contains(name);
    }

    return accepted;
  }
}
