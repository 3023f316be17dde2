package com.cyroza.engine.security;

// The native engine's risk rules: the level range and the low/middle/high ratios (-1 where unset).
public final class ClientDeathRecipient {
    public int minLevel = -1;
    public int maxLevel = -1;
    public double lowRatio = -1;
    public double midRatio = -1;
    public double highRatio = -1;

    public void setMinLevel(int value) {
        minLevel = value;
    }

    public void setMaxLevel(int value) {
        maxLevel = value;
    }

    public void setLowRatio(double value) {
        lowRatio = value;
    }

    public void setMidRatio(double value) {
        midRatio = value;
    }

    public void setHighRatio(double value) {
        highRatio = value;
    }
}
