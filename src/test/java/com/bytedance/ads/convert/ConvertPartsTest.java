/*
 * Tests the library's parts one at a time under Robolectric. It checks that an exception thrown in
 * the provider's success callback becomes a failure, and that the broadcast receiver passes on
 * only its first data. It also pins the action-name derivation, compares boot time with the host's
 * uptime, and checks priority storage and the reporter's deduplication.
 */
package com.bytedance.ads.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ads.convert.IClickIdReceiver.ClickIdFrom;
import com.bytedance.ads.convert.broadcast.StickyBroadcastManager;
import com.bytedance.ads.convert.broadcast.common.EncryptionTools;
import com.bytedance.ads.convert.contentprovider.TTDownloaderContentProviderManager;
import com.bytedance.ads.convert.contentprovider.common.IContentProviderCallback;
import com.bytedance.ads.convert.utils.ClickIdSPUtil;
import com.bytedance.ads.convert.utils.EventReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConvertPartsTest {

  /**
   * Robolectric gives each test a fresh application, so preferences start empty, as the first
   * assertion in keepsTheHighestSource relies on.
   */
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void providersFailWhenTheCallbackThrows() throws Exception {
    // A matching row ensures the lookup reaches onSuccess, and that is where the exception is
    // thrown.
    ConvertExampleTest.provide(app, "c");
    CountDownLatch failed = new CountDownLatch(1);
    // Expects an exception from onSuccess to be turned into an onFail call; the latch waits up to
    // 5 s because the callback may arrive on another thread.
    new TTDownloaderContentProviderManager(app).checkContentProvider(new IContentProviderCallback() {
      @Override
      public void onFail() {
        failed.countDown();
      }

      @Override
      public void onSuccess(String pkgName, String clickId) {
        throw new IllegalStateException();
      }
    });
    assertTrue(failed.await(5, TimeUnit.SECONDS));
  }

  @Test
  public void broadcastHandsOneDataOnThenUnregisters() {
    List<String> received = new ArrayList<>();
    new StickyBroadcastManager(app, (from, data) -> received.add(from + " " + data)).register();
    String action = EncryptionTools.encryptionAction(app.getPackageName());
    // Plain broadcasts reach the receiver too, because it is registered before they are sent.
    app.sendBroadcast(new Intent(action).putExtra("data", "first"));
    shadowOf(Looper.getMainLooper()).idle();
    app.sendBroadcast(new Intent(action).putExtra("data", "second"));
    shadowOf(Looper.getMainLooper()).idle();
    // The second broadcast is dropped because the receiver unregisters itself after handing on its
    // first data.
    assertEquals(List.of("StickyBroadcast first"), received);
  }

  @Test
  public void encryptionTools() throws Exception {
    // Pins the action name derived from a package name to a fixed value, so any change to that
    // derivation fails here.
    assertEquals("a163ec9b9996caee009dcdac1b7e0722", EncryptionTools.encryptionAction("com.example.app"));
    // The first field of /proc/uptime is the number of seconds since boot, so boot time is now
    // minus uptime times 1000. For example, a clock of 1,000,000 ms and an uptime of 250.5 s give
    // 749,500 ms. The 1000 ms tolerance absorbs the gap between the two reads.
    String uptime = Files.readString(Paths.get("/proc/uptime")).split(" ")[0];
    long boot = System.currentTimeMillis() - (long) (Double.parseDouble(uptime) * 1000);
    assertEquals(boot, EncryptionTools.getBootTime(), 1000);
  }

  private void save(String clickId, ClickIdFrom from) {
    ClickIdSPUtil.saveByPriority(app, new BDConvertInfo(clickId, null, null, from));
  }

  @Test
  public void keepsTheHighestSource() {
    assertNull(ClickIdSPUtil.fetchClickId(app).clickId);
    save("broadcast", ClickIdFrom.StickyBroadcast);
    // Ignored because a ContentProvider value ranks below the stored StickyBroadcast value.
    save("provider", ClickIdFrom.ContentProvider);
    assertEquals("broadcast", ClickIdSPUtil.fetchClickId(app).clickId);
    // An equal rank overwrites, so a newer broadcast id replaces an older one.
    save("broadcast2", ClickIdFrom.StickyBroadcast);
    assertEquals("broadcast2", ClickIdSPUtil.fetchClickId(app).clickId);
  }

  @Test
  public void reporterReportsSavedAtInitThenEachLaterOnce() {
    // Saved before init, so the report that init makes at once must pick this value up.
    save("provider", ClickIdFrom.ContentProvider);
    List<String> events = new ArrayList<>();
    new EventReporter().init(app, (event, params) -> events.add(event + " " + params.optString("click_id")));
    save("broadcast", ClickIdFrom.StickyBroadcast);
    // Shared preference listeners are notified on the main thread, so the looper must run before
    // the second event appears.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("bd_convert_click_id provider", "bd_convert_click_id broadcast"), events);
  }
}
