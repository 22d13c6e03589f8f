/*
 * Asks a fixed list of other apps' content providers for a click ID recorded for the host app's
 * package. checkContentProvider builds one download_click_id URI per package, in the same order as
 * PACKAGE_NAMES, then queries them one by one on a pooled thread. The first row with a non-empty
 * clickid is reported through onSuccess and ends the scan; if no package yields one, onFail is
 * called once.
 */
package com.bytedance.ads.convert.contentprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.contentprovider.common.IContentProviderCallback;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TTDownloaderContentProviderManager {

  private static final String TAG = "TTDownloaderProvider";
  //定义连接TTDownloader的名称
  private final String[] PACKAGE_NAMES = new String[]{
      "com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite",

      "com.ss.android.ugc.live",

      "com.ss.android.article.news", "com.ss.android.article.lite", "com.ss.android.article.video",

      "com.dragon.read", "com.xs.fm"
  };

  private final Context mContext;
  private final ContentResolver mResolver;
  private ExecutorService contentProviderThreadPool;

  public TTDownloaderContentProviderManager(Context context) {
    mContext = context;
    mResolver = mContext.getContentResolver();
    contentProviderThreadPool = Executors.newCachedThreadPool();
  }

  //检查TTDownloader的ContentProvider数据源
  public void checkContentProvider(final IContentProviderCallback callback) {
    synchronized (this) {
      Log.i(TAG, "开始检查");
      ArrayList<Uri> uriList = new ArrayList<Uri>();
      // Index i of uriList always matches PACKAGE_NAMES[i], which the query loop relies on to name
      // the source package.
      for (String pkgName : PACKAGE_NAMES) {
        //通过URI匹配,需要连接TTDownLoader的包名+"download_click_id"查询的
        Uri uri = new Uri.Builder()
            .scheme("content")
            .authority(pkgName + ".downloadlib.addownload.TTDownloaderProvider")
            .appendPath("download_click_id")
            .build();
        uriList.add(uri);
      }

      final String packageName =
          mContext.getPackageName();
      // The lookup starts only on API 24 and above; on older versions neither callback is ever
      // called.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        final String[] projection = new String[]{"clickid", "packagename"};
        final String[] selectionArgs = new String[]{packageName};
        // The lock only covers building the list and submitting this task, so the queries
        // themselves run after checkContentProvider has returned.
        contentProviderThreadPool.execute(new Runnable() {
          @Override
          public void run() {
            for (int i = 0; i < uriList.size(); i++) {
              Cursor query = null;
              try {
                Uri uri = uriList.get(i);
                // Rows are filtered by the host's package name, e.g. an app com.example.game only
                // receives the click ID stored for com.example.game.
                query = mResolver.query(uri, projection, "packagename = ?", selectionArgs, null);
                if (query != null && query.moveToFirst()) {

                  String pkgName = PACKAGE_NAMES[i];
                  String clickId = query.getString(query.getColumnIndex("clickid"));
                  Log.i(TAG, "获取到的来源包名为: " + pkgName + " " + clickId);
                  if (!TextUtils.isEmpty(clickId)) {
                    callback.onSuccess(pkgName, clickId);
                    query.close();
                    return;
                  }
                }
                if (query != null) {
                  query.close();
                }
              } catch (SecurityException e) {
                Log.i(TAG, "访问拒绝");
              } catch (RuntimeException e) {
                Log.e(TAG, "查询失败", e);
                if (query != null) {
                  query.close();
                }
              }
            }
            Log.i(TAG, "遍历完了，没拿到广告主对应的clickid");
            callback.onFail();
          }
        });
      }
    }


  }


}
