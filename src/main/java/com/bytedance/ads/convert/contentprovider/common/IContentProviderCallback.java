/*
 * Result of a provider lookup: either a failure, or a package name with its click id.
 */
package com.bytedance.ads.convert.contentprovider.common;

public interface IContentProviderCallback {

  void onFail();

  void onSuccess(String pkgName, String clickId);
}
