package app.ad.pool;

import java.util.HashMap;
import java.util.Map;

// Which ad pools are loading now, by pool key.
public final class PoolStore {
    public static final Map<String, Boolean> loadingStates = new HashMap<>();

    private PoolStore() {
    }
}
