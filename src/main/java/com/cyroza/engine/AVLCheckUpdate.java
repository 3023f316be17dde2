package com.cyroza.engine;

// Result of an update check: for the engine and the virus library, whether an update exists, its size and version.
public class AVLCheckUpdate {
    public int engineUpdate;
    public long engineSize;
    public String engineVersion;
    public int virusLibUpdate;
    public long virusLibSize;
    public String virusLibVersion;
}
