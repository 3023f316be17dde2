package com.cyroza.engine.cache;

// Fetches the remote config when due and stores it in the engine's settings.
public final class RefreshTask implements Runnable {
    public final ConfigFetcher fetcher;

    public RefreshTask(ConfigFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        ConfigResponse response = ConfigFetcher.fetch(fetcher);
        if (response != null) {
            ConfigResponse.save(ConfigFetcher.getConfig(fetcher), response);
        }
    }
}
