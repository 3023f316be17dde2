package app.clean.service.config;

/** Settings of one scan; a scan that is not enabled finishes at once. */
public final class ScanConfig {
    public final boolean enabled;

    public ScanConfig(Builder builder) {
        this.enabled = builder.enabled;
    }

    public static final class Builder {
        public boolean enabled;
    }
}
