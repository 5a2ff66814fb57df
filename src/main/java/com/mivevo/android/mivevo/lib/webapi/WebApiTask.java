/*
 * Runs a WebApiRequest on AsyncTask's background thread, parses the reply into a JSONObject and
 * reports start, result and cancellation to an optional listener on the UI thread, tagging each
 * call with taskId.
 */
package com.mivevo.android.mivevo.lib.webapi;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class WebApiTask extends AsyncTask<Void, Integer, JSONObject> {

    protected int taskId;
    protected WebApiRequest request;
    protected JsonResponseHandler responseHandler;
    protected WebApiListener listener;

    public WebApiTask(int taskId, WebApiRequest request, JsonResponseHandler responseHandler, WebApiListener listener) {

        this.taskId = taskId;
        this.request= request;
        this.responseHandler = responseHandler;
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(Void... param) {
        // If the request fails, handle is never called and the handler's stream stays null, so
        // readJson below throws and the task yields null.
        request.execute(responseHandler);
        try {
            return responseHandler.readJson();
        } catch (JSONException e) {
            Log.e("api", String.valueOf(e.getMessage()));
        } catch (Exception e) {
            Log.e("api", String.valueOf(e.getMessage()));
        }

        return null;
    }

    @Override
    protected void onCancelled(JSONObject result) {
        super.onCancelled(result);
        if(listener != null) {
            listener.onTaskCancelled(taskId, request);
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if(listener != null) {
            // result is null after any failure.
            listener.onTaskCompleted(taskId, request, result);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(listener != null) {
            listener.onTaskProgress(taskId, values[0]);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(listener != null) {
            listener.onTaskStarted(taskId, request);
        }
    }


}
