/*
 * Mutable holder for one scan request: a path and name, lists of warnings and items, a completion
 * flag, a cache flag, a result and two maps, all kept by reference in raw-typed collections. The
 * accessors only read or write the public fields. fromCache, result, properties and attributes
 * have getters but no setters, so they change only through direct field writes.
 */
package com.cyroza.engine.file;

import java.util.List;
import java.util.Map;

public final class ScanRequest {
   public String path;
   public String name;
   public List warnings;
   public List items;
   public boolean complete;
   public boolean fromCache = false;
   public UpdateExtras result;
   public Map properties;
   public Map attributes;

   public final String getPath() {
      return this.path;
   }

   public final void setPath(String path) {
      this.path = path;
   }

   public final void setWarnings(List warnings) {
      this.warnings = warnings;
   }

   public final void setComplete(boolean complete) {
      this.complete = complete;
   }

   public final String getName() {
      return this.name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final void setItems(List items) {
      this.items = items;
   }

   public final List getWarnings() {
      return this.warnings;
   }

   public final List getItems() {
      return this.items;
   }

   public final boolean isComplete() {
      return this.complete;
   }

   public final boolean isFromCache() {
      return this.fromCache;
   }

   public final UpdateExtras getResult() {
      return this.result;
   }

   public final Map getProperties() {
      return this.properties;
   }

   public final Map getAttributes() {
      return this.attributes;
   }
}
