/*
 * Activity whose behaviour all comes from BaseAdActivity; it declares only a no-argument
 * constructor.
 */
package com.oh.app.modules.externalads.plat;

import lib.app.core.ads.module.base.BaseAdActivity;

import java.util.LinkedHashMap;

public final class ExInters08Activity extends BaseAdActivity {
    public ExInters08Activity() {
        new LinkedHashMap<>();
    }
}
