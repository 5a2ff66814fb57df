/*
 * Callbacks WebApiTask makes for its task's lifecycle, each tagged with the task id given at
 * construction.
 */
package com.mivevo.android.mivevo.lib.webapi;

import org.json.JSONObject;

public interface WebApiListener {
    public void onTaskStarted(int taskId, WebApiRequest request);
    public void onTaskCancelled(int taskId, WebApiRequest request);
    public void onTaskCompleted(int taskId, WebApiRequest request, JSONObject result);
    public void onTaskProgress(int taskId, Integer progress);
}
