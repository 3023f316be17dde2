package com.cyroza.engine.deviceid;

// Gives the phone's identities when the host app may read them.
public interface DeviceIdDelegate {

    boolean isReady();

    String getImei();

    String getMeid();

    String getImsi();
}
