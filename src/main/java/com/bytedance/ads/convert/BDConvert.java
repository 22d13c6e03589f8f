/*
 * Collects an advertising click ID from two sources and stores it through ClickIdSPUtil. init
 * starts both: a background content-provider lookup whose success is saved with source
 * ContentProvider, and a broadcast receiver whose payload is parsed as JSON by the inner
 * ClickIdReceiver and saved with source StickyBroadcast. getClickId only reads back what
 * ClickIdSPUtil holds at that moment; it does not wait for either lookup to finish.
 */
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.broadcast.StickyBroadcastManager;
import com.bytedance.ads.convert.contentprovider.TTDownloaderContentProviderManager;
import com.bytedance.ads.convert.contentprovider.common.IContentProviderCallback;
import com.bytedance.ads.convert.utils.ClickIdSPUtil;
import com.bytedance.ads.convert.utils.EventReporter;
import com.bytedance.applog.IAppLogInstance;

import org.json.JSONException;
import org.json.JSONObject;

public class BDConvert {

  private static final String TAG = "BDConvert";
  private static class SingletonInner{
    /**
     * Created by the class loader the first time getInstance runs, so every caller shares this one
     * instance and its managers.
     */
    private static final BDConvert instance = new BDConvert();
  }

  public static BDConvert getInstance(){
    return SingletonInner.instance;
  }

  private Context appContext;

  public void init(Context context){
    init(context, null);
  }

  public void init(Context context,IAppLogInstance appLogInstance){
    appContext = context.getApplicationContext();
    //初始化 ContentProvider 模块
    if(contentProviderManager == null){
      contentProviderManager = new TTDownloaderContentProviderManager(context);
      contentProviderManager.checkContentProvider(new IContentProviderCallback() {
        @Override
        public void onFail() {
          Log.i(TAG,"获取失败了");
        }

        @Override
        public void onSuccess(String pkgName, String clickId) {
          Log.i(TAG,"获取到clickId " + clickId + " ,对应的来源为: " + pkgName);
          ClickIdSPUtil.saveByPriority(
              appContext,
              new BDConvertInfo(clickId,null,null, IClickIdReceiver.ClickIdFrom.ContentProvider)
          );
        }

      });
    }

    //初始化广播模块
    if(broadcastManager == null){
      broadcastManager = new StickyBroadcastManager(context,clickIdReceiver);
      broadcastManager.register();
    }

    eventReporter = new EventReporter();
    eventReporter.init(appContext, appLogInstance);

  }




  private TTDownloaderContentProviderManager contentProviderManager;
  private StickyBroadcastManager broadcastManager;
  private EventReporter eventReporter;

  public static String getClickId(Context context) {
    BDConvertInfo bdConvertInfo = ClickIdSPUtil.fetchClickId(context);
    return bdConvertInfo.clickId;
  }

  private final ClickIdReceiver clickIdReceiver = new ClickIdReceiver();

  private class ClickIdReceiver implements IClickIdReceiver {

    @Override
    public void onReceive(ClickIdFrom clickIdFrom, String data) {
      // Only the broadcast source is handled here; content-provider results are saved directly
      // from the callback in init.
      switch (clickIdFrom){
        case StickyBroadcast:
          try {
            // Expects a JSON object with a string click_id, e.g. {"click_id":"abc"} saves abc; a
            // missing key or non-JSON text throws JSONException and nothing is saved.
            final String clickId = new JSONObject(data).getString("click_id");
            ClickIdSPUtil.saveByPriority(
                appContext,
                new BDConvertInfo(clickId,null,null, ClickIdFrom.StickyBroadcast)
            );
          } catch (JSONException e) {
            Log.e(TAG, "onReceive: ",e);
          }
          break;
      }
    }
  }


}
