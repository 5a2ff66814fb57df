/*
 * Keeps the response stream passed in by WebApiRequest and later reads it as UTF-8 text via
 * StringResponseHandler, parsing it into a JSONObject.
 */
package com.mivevo.android.mivevo.lib.webapi;

import android.util.Log;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonResponseHandler extends StreamHandler {
    InputStream stream;
    @Override
    public void handle(InputStream stream) {
        this.stream = stream;
    }

    public JSONObject readJson() throws JSONException {
        StringResponseHandler handler = new StringResponseHandler();
        handler.handle(this.stream);
        String responseString = handler.readString();

        Log.d("WebAPIResponseJSON", responseString);
        JSONTokener tokener = new JSONTokener(responseString);
        // A reply whose first value is not an object makes this cast throw ClassCastException, not
        // JSONException.
        return (JSONObject)tokener.nextValue();
    }
}
