package app.ad.pool;

import app.ad.item.AdItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// The loaded ads waiting in each pool, by pool key.
public final class PoolRegistry {
    public static final Map<String, ArrayList<AdItem>> pools = new HashMap<>();

    private PoolRegistry() {
    }
}
