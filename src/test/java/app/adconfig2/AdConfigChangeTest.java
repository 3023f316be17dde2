/*
 * Robolectric tests of two ad caches. The first puts a unit and a placement into their caches by
 * hand, reads the placement back through AdConfigLoader, then pushes an empty config through
 * OhAdConfig and expects both caches cleared. The second marks a pool as loading and expects a
 * successful load callback to clear the mark.
 */
package app.adconfig2;

import com.oh.ad.core.config.OhAdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.ad.pool.PoolLoadCallback;
import app.ad.pool.PoolStore;
import app.adconfig.unit.AdUnitConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdConfigChangeTest {

    @Test
    public void configChangeDropsCachedPlacementsAndUnits() {
        AdUnitConfig unit = new AdUnitConfig("sdk", "unit-1", null);
        AdUnitConfig.cache.put("home_unit", unit);
        AdPlacement placement = new AdPlacement(Collections.singletonList(new AdPlacement.Group(Collections.singletonList(unit), 1, 0)));
        AdConfigLoader.cache.put("home", placement);
        // The same instance comes back, so loadPlacement serves the cached entry rather than
        // building a new placement.
        assertSame(placement, AdConfigLoader.instance.loadPlacement("home"));

        // a new config arrives that no longer has this placement
        OhAdConfig.INSTANCE.update(Collections.<String, Object>emptyMap());
        assertTrue(AdUnitConfig.cache.isEmpty());
        assertNull(AdConfigLoader.instance.loadPlacement("home"));
    }

    @Test
    public void aPoolLoadThatSucceedsEndsTheLoadingState() {
        PoolStore.loadingStates.put("home", true);
        new PoolLoadCallback("home").onLoaded(Collections.emptyList());
        // Compared with Boolean.FALSE, not null: the entry stays in the map and holds false
        // instead of being removed.
        assertEquals(Boolean.FALSE, PoolStore.loadingStates.get("home"));
    }
}
