package app.adconfig2;

import app.adconfig.unit.AdUnitConfig;

import java.util.List;

// An ad placement from the ad config: its groups of ad units, each with a weight.
public final class AdPlacement {
    public final List<Group> groups;

    public AdPlacement(List<Group> groups) {
        this.groups = groups;
    }

    public static final class Group {
        public final List<AdUnitConfig> units;
        public final int weight;
        public final int switchWeight;

        public Group(List<AdUnitConfig> units, int weight, int switchWeight) {
            this.units = units;
            this.weight = weight;
            this.switchWeight = switchWeight;
        }
    }
}
