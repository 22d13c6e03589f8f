/*
 * Sends one analytics event for each new stored click id. init reports whatever is already saved,
 * then a preference listener reports again whenever the click id key changes. A value equal to the
 * last one sent is skipped.
 */
package com.bytedance.ads.convert.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ads.convert.BDConvertInfo;
import com.bytedance.applog.IAppLogInstance;

import org.json.JSONObject;

import java.util.Map;

public class EventReporter {

  private Context appContext;
  private IAppLogInstance appLogInstance;
  private String reportedClickId;

  /**
   * Kept in a field because shared preferences hold their listeners weakly, so an inline lambda
   * could be garbage-collected and stop firing.
   */
  private final SharedPreferences.OnSharedPreferenceChangeListener listener = (sp, key) -> {
    if (ClickIdSPUtil.KEY_CLICK_ID.equals(key)) {
      report();
    }
  };

  public void init(Context context, IAppLogInstance appLogInstance) {
    // Without an analytics instance, no listener is registered and no event is ever sent.
    if (appLogInstance == null) {
      return;
    }
    this.appContext = context.getApplicationContext();
    this.appLogInstance = appLogInstance;
    ClickIdSPUtil.getSP(appContext).registerOnSharedPreferenceChangeListener(listener);
    report();
  }

  private synchronized void report() {
    BDConvertInfo info = ClickIdSPUtil.fetchClickId(appContext);
    // Ignores an empty store, and a click id identical to the one already sent, for example the
    // same id saved again from another channel.
    if (info.clickId == null || info.clickId.equals(reportedClickId)) {
      return;
    }
    reportedClickId = info.clickId;
    appLogInstance.onEvent("bd_convert_click_id",
        new JSONObject(Map.of("click_id", info.clickId, "click_id_from", info.clickIdFrom.name())));
  }
}
