/*
 * Runs one blocking HTTP call: sends the body as UTF-8 for any method but GET, then hands the
 * response stream to the given StreamHandler and returns it, or null on a bad URL or I/O error.
 */
package com.mivevo.android.mivevo.lib.webapi;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebApiRequest {
    /**
     * Nothing here sets url, so a subclass must; a null url makes execute return null.
     */
    protected String url;
    protected String method = "GET";
    protected String body = "";

    public StreamHandler execute(StreamHandler handler) {
        StreamHandler result = null;
        try {
            URL url = new URL(this.url);
            Log.d("WebAPIRequest", "Calling " + url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(this.method);
            // A GET carries no body; writing one would turn it into a POST.
            urlConnection.setDoOutput(!"GET".equals(this.method));
            // Limits only connecting, to 10 s; no read timeout is set.
            urlConnection.setConnectTimeout(10000);

            if (urlConnection.getDoOutput()) {
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
                writer.write(body);
                writer.flush();
                writer.close();
                os.close();
            }

            // For HTTP error statuses (400 and up) this throws IOException, so execute returns
            // null and the handler is never given a stream.
            InputStream inputStream = urlConnection.getInputStream();
            handler.handle(inputStream);
            result = handler;
        } catch (MalformedURLException e) {
            Log.e("WebAPIRequest", "Exception During Make Request:  " + e.getMessage());
        } catch (IOException e) {
            Log.e("WebAPIRequest", "Exception During Make Request:  " + e.getMessage());
        }
        return result;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTimeout(int timeout) {
    }

}
