/*
 * Resolves one host name and holds the result for another thread. The accessors are synchronized
 * so the address written by the lookup thread is visible to the thread that joined. On
 * UnknownHostException the address stays null.
 */
package com.cyroza.engine.net.dns;

import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class HostLookupTask implements Runnable {
    public final String host;
    public InetAddress address;

    public HostLookupTask(String str) {
        host = str;
    }

    private synchronized void setAddress(InetAddress inetAddress) {
        address = inetAddress;
    }

    public final synchronized InetAddress getAddress() {
        return address;
    }

    @Override
    public final void run() {
        try {
            setAddress(InetAddress.getByName(host));
        } catch (UnknownHostException e) {
            Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
        }
    }
}
