/*
 * Callback type to which WebApiRequest hands the connection's response stream on success.
 */
package com.mivevo.android.mivevo.lib.webapi;

import java.io.InputStream;

public abstract class StreamHandler {
    public abstract void handle(InputStream stream);
}
