/*
 * Collects the stored response stream into a String, decoding it as UTF-8.
 */
package com.mivevo.android.mivevo.lib.webapi;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class StringResponseHandler extends StreamHandler {
    InputStream stream;
    @Override
    public void handle(InputStream stream) {
        this.stream = stream;
    }

    public String readString() {
        char[] buffer = new char[1024];
        StringBuilder out = new StringBuilder();

        // Closing the reader also closes the stream, so it can be read only once; a null stream
        // makes this line throw NullPointerException to the caller.
        try (Reader in = new InputStreamReader(stream, "UTF-8")) {
            for (;;) {
                int rsz = in.read(buffer, 0, buffer.length);
                if (rsz < 0)
                    break;
                out.append(buffer, 0, rsz);
            }
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // On an I/O error, returns whatever was read before it.
        return out.toString();
    }
}
