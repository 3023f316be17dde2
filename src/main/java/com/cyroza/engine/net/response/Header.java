/*
 * A response header as a name and value pair.
 */
package com.cyroza.engine.net.response;

public interface Header {

    String getName();

    String getValue();
}
