/*
 * Resolves a URL's host to one address, optionally bounding the wait by running HostLookupTask on
 * a separate thread.
 */
package com.cyroza.engine.net.dns;

import com.cyroza.engine.net.error.DnsException;
import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

import java.net.InetAddress;
import java.net.URL;

public final class DnsResolver {
    public static InetAddress resolveHost(URL url, long timeoutMillis) throws DnsException {
        HostLookupTask task = new HostLookupTask(url.getHost());
        if (timeoutMillis > 0) {
            // the lookup runs on its own thread so it can be bounded by the timeout
            Thread thread = new Thread(task);
            thread.start();
            try {
                // join returns after the timeout even if the lookup is still running; that thread
                // is left to finish, and a still-null address raises DnsException.
                thread.join(timeoutMillis);
            } catch (InterruptedException e) {
                Logger.errorThrowable(Strings.decode(""), e);
                // An interrupted wait returns null instead of throwing.
                return null;
            }
        } else {
            // A zero or negative timeout resolves on the caller's thread and blocks until the
            // lookup ends.
            task.run();
        }
        InetAddress address = task.getAddress();
        if (address == null) {
            throw new DnsException(Strings.decode(""));
        } else {
            url.getHost();
            address.getHostAddress();
            return address;
        }
    }
}
