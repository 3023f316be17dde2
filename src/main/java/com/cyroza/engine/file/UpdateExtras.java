package com.cyroza.engine.file;

import java.util.ArrayList;
import java.util.List;

// Files an earlier update left to be replaced.
public final class UpdateExtras {
    public final List items = new ArrayList();

    public List getItems() {
        return items;
    }
}
