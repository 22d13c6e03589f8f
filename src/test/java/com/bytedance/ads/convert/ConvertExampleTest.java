/*
 * Runs the library against a stub ad-app provider and real sticky broadcasts under Robolectric.
 * The provider's click id must be stored and reported first. A later broadcast's click id then
 * replaces it, because broadcasts outrank provider results, and the empty broadcast sent in
 * between leaves no trace.
 */
package com.bytedance.ads.convert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ads.convert.broadcast.common.EncryptionTools;
import com.example.adapp.ClickIdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// An app using the library end to end; the only test that calls BDConvert.init.
@RunWith(RobolectricTestRunner.class)
public class ConvertExampleTest {

  /**
   * Registers the stub provider under the authority name this test expects the library to query,
   * and stores one row for this app's package so that the lookup finds a match.
   */
  static void provide(Context app, String clickId) {
    ContentValues row = new ContentValues();
    row.put("clickid", clickId);
    row.put("packagename", app.getPackageName());
    Robolectric.setupContentProvider(ClickIdProvider.class,
        "com.ss.android.ugc.aweme.downloadlib.addownload.TTDownloaderProvider").insert(null, row);
  }

  @Test
  public void example() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    provide(app, "provider-click");

    List<String> events = new ArrayList<>();
    // The lambda acts as the analytics instance, and each event is recorded as "clickId channel"
    // so the final assertion checks both values at once.
    BDConvert.getInstance().init(app, (event, params) -> {
      events.add(params.optString("click_id") + " " + params.optString("click_id_from"));
      System.out.println(event + ": " + events.get(events.size() - 1));
    });
    // Polls up to 100 times with 50 ms pauses (about 5 s) because the provider result arrives
    // asynchronously; idling the main looper runs any callbacks posted to it.
    for (int i = 0; i < 100 && events.isEmpty(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    System.out.println("from the provider: " + BDConvert.getClickId(app));
    assertEquals("provider-click", BDConvert.getClickId(app));

    String action = EncryptionTools.encryptionAction(app.getPackageName());
    // The first broadcast has empty data, and the later assertions require that it changes neither
    // the stored id nor the event list.
    app.sendStickyBroadcast(new Intent(action).putExtra("data", ""));
    shadowOf(Looper.getMainLooper()).idle();
    app.sendStickyBroadcast(new Intent(action).putExtra("data", "{\"click_id\":\"broadcast-click\"}"));
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("after the broadcasts: " + BDConvert.getClickId(app));
    assertEquals("broadcast-click", BDConvert.getClickId(app));
    // Exactly two events in order: one per distinct stored click id, and none for the empty
    // broadcast.
    assertEquals(List.of("provider-click ContentProvider", "broadcast-click StickyBroadcast"), events);
  }
}
