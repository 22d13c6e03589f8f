/*
 * Persists one click id and its channel in private shared preferences, and overwrites it only when
 * the new channel ranks at least as high as the stored one.
 */
package com.bytedance.ads.convert.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ads.convert.BDConvertInfo;
import com.bytedance.ads.convert.IClickIdReceiver.ClickIdFrom;

public class ClickIdSPUtil {

  static final String KEY_CLICK_ID = "click_id";
  static final String KEY_CLICK_ID_FROM = "click_id_from";

  static SharedPreferences getSP(Context context) {
    return context.getSharedPreferences("bd_convert_click_id", Context.MODE_PRIVATE);
  }

  public static synchronized void saveByPriority(Context context, BDConvertInfo info) {
    // Compares ordinals: a higher or equal rank overwrites. For example, with StickyBroadcast (1)
    // stored, an incoming ContentProvider (0) gives 0 < 1, so nothing is written.
    ClickIdFrom saved = fetchClickId(context).clickIdFrom;
    if (saved != null && info.clickIdFrom.ordinal() < saved.ordinal()) {
      return;
    }
    // commit writes synchronously, so a fetch right afterwards sees the new values, and listeners
    // on this file hear about each key that changed.
    getSP(context).edit()
        .putString(KEY_CLICK_ID, info.clickId)
        .putString(KEY_CLICK_ID_FROM, info.clickIdFrom.name())
        .commit();
  }

  /**
   * With nothing stored, this returns an object whose fields are all null; reqId and advId are
   * null in every case.
   */
  public static synchronized BDConvertInfo fetchClickId(Context context) {
    SharedPreferences sp = getSP(context);
    String from = sp.getString(KEY_CLICK_ID_FROM, null);
    return new BDConvertInfo(sp.getString(KEY_CLICK_ID, null), null, null,
        from == null ? null : ClickIdFrom.valueOf(from));
  }
}
