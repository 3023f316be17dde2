package com.cyroza.engine.cache;

import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

public final class RotatingName {
    public String prefix;
    public final String fileName;
    public int index = -1;

    public RotatingName(String fileName) {
        this.fileName = fileName;
        int lastUnderscore = this.fileName.lastIndexOf('_');
        if (lastUnderscore < 0) {
            this.index = -1;
            int lastDot = this.fileName.lastIndexOf('.');
            if (lastDot < 0) {
                this.prefix = this.fileName;
            } else {
                this.prefix = this.fileName.substring(0, lastDot);
            }

        } else {
            this.prefix = this.fileName.substring(0, lastUnderscore + 1);
            String rest = this.fileName.substring(lastUnderscore + 1, this.fileName.lastIndexOf('.'));
            try {
                this.index = Integer.parseInt(rest);
            } catch (NumberFormatException e) {
                Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
            }

        }
    }

    public static RotatingName create(String fileName) {
        return new RotatingName(fileName);
    }

    public final int getIndex() {
        return this.index;
    }

    public final String nameFor(int index) {
        StringBuilder builder = new StringBuilder()
                .append(this.prefix)
                .append(index >= 0 ? index : 0)
                .append(Strings.decode(""));
        return builder.toString();
    }
}
