/*
 * On each ad config change, reruns AdSdkHelper.loadModules over the module class names given at
 * construction.
 */
package app.adconfig;

import com.oh.ad.core.config.OhAdConfig;

public final class ModuleInitListener implements OhAdConfig.OhConfigChangedListener {
   public final String[] modules;

   @Override
   public void onConfigChanged() {
      AdSdkHelper.INSTANCE.loadModules(this.modules);
   }

   public ModuleInitListener(String[] modules) {
      this.modules = modules;
   }
}
