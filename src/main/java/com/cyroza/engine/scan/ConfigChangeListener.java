/*
 * On each config change, rebuilds the engine's scan option from the new config and resizes the
 * engine info cache to the config's queue limit; the byte constructor argument is ignored.
 */
package com.cyroza.engine.scan;

import com.cyroza.engine.store.core.CompletionListener;

public final class ConfigChangeListener implements CompletionListener {
   public final AvlScanEngine engine;

   public ConfigChangeListener(AvlScanEngine engine) {
      this.engine = engine;
   }

   public ConfigChangeListener(AvlScanEngine engine, byte unused) {
      this(engine);
   }

   @Override
   public final void onConfigChanged() {
      AvlScanEngine.reloadOptions(this.engine);
      AvlScanEngine.getEngineInfo(this.engine).resize(AvlScanEngine.getConfig(this.engine).getQueueLimit());
   }
}
