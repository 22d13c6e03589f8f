/*
 * Callback that receives raw click id data, tagged with its arrival channel.
 */
package com.bytedance.ads.convert;

public interface IClickIdReceiver {

  /**
   * Declaration order is the priority that ClickIdSPUtil.saveByPriority compares, so
   * StickyBroadcast outranks ContentProvider.
   */
  enum ClickIdFrom {
    ContentProvider,
    StickyBroadcast
  }

  void onReceive(ClickIdFrom clickIdFrom, String data);
}
