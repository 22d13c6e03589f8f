/*
 * Holds a click id, two further ids and the channel the click id came from, all as public fields
 * filled by the constructor.
 */
package com.bytedance.ads.convert;

public class BDConvertInfo {

  public String clickId;
  public String reqId;
  public String advId;
  public IClickIdReceiver.ClickIdFrom clickIdFrom;

  public BDConvertInfo(String clickId, String reqId, String advId, IClickIdReceiver.ClickIdFrom clickIdFrom) {
    this.clickId = clickId;
    this.reqId = reqId;
    this.advId = advId;
    this.clickIdFrom = clickIdFrom;
  }
}
