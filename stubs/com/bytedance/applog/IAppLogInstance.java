/*
 * Stand-in for the app's analytics instance, an outside service not rebuilt here: only the
 * member that EventReporter calls. The app hands its instance in.
 */
package com.bytedance.applog;

import org.json.JSONObject;

public interface IAppLogInstance {

  void onEvent(String event, JSONObject params);
}
