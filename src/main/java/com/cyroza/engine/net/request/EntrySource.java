package com.cyroza.engine.net.request;

import java.io.IOException;
import java.io.InputStream;

// Numbered entries (files) that go into a multipart form as one part each.
public interface EntrySource {

    String getName(int index);

    int count();

    InputStream openStream(int index) throws IOException;

    default int getCount() {
        return count();
    }

    default String getPath(int index) {
        return getName(index);
    }
}
