/*
 * Listens for one broadcast whose action comes from the native EncryptionTools.encryptionAction
 * applied to the host package name, hands its data extra to the IClickIdReceiver, then unregisters
 * itself. register and unregister take the same lock and test the receiver field, so extra calls
 * to either do nothing.
 */
package com.bytedance.ads.convert.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.IClickIdReceiver;
import com.bytedance.ads.convert.broadcast.common.EncryptionTools;

public class StickyBroadcastManager {
  private static final String TAG = "Convert:StickyBroadcastM";
  private final Context appContext;
  private final IClickIdReceiver listener;

  public StickyBroadcastManager(Context context,IClickIdReceiver listener){
    appContext = context.getApplicationContext();
    this.listener = listener;
  }


  private ClickIdBroadcastReceiver receiver;

  public void register() {
    synchronized (this){
      if(receiver == null){
        receiver = new ClickIdBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EncryptionTools.encryptionAction(appContext.getPackageName()));
        // From Android 13 a runtime receiver must declare whether it is exported; it is exported
        // so that broadcasts sent by other apps can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
          appContext.registerReceiver(receiver, intentFilter);
        }
      }
    }

  }

  public void unregister(){
    synchronized (this) {
      if (receiver != null) {
        appContext.unregisterReceiver(receiver);
        receiver = null;
      }
    }
  }

  class ClickIdBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

      final String data = intent.getStringExtra("data");
      Log.d(TAG, "onReceive: " + data);

      // A missing or empty data extra is ignored and the receiver stays registered for a later
      // broadcast.
      if(TextUtils.isEmpty(data)){
        return;
      }

      listener.onReceive(IClickIdReceiver.ClickIdFrom.StickyBroadcast,data);
      unregister();
    }

  }



}
