/*
 * Robolectric tests of the speed test flow: the measuring screen, the result screen and the stored
 * history. One test starts a local HttpServer through StubServer and points the app's static links
 * at it, so the download and upload traffic stays on the machine. The tests share state through
 * static fields on AppConstants, AppHelper, EUGeneralHelper and SpeedTestHistoryActivity, and each
 * test sets the fields it needs before building the activity that reads them. Background network
 * work reaches the UI through the main looper, so the helpers drain that looper while they wait.
 * The server is stopped after every test.
 */
package com.king.wifimeter.signalstrength.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.king.wifimeter.signalstrength.dp.classes.HistoryClass;
import com.king.wifimeter.signalstrength.dp.databases.DBHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    /**
     * Set only by the test that starts a stub server; the other tests leave it null, which is why
     * the teardown checks for null.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the server at once without waiting for open exchanges, which
            // frees the port before the next test.
            server.stop(0);
        }
    }

    private static void PointAt(int port) {
        AppConstants.speed_test_config_link = "http://localhost:" + port + "/config";
        AppConstants.speed_test_server_static_link = "http://localhost:" + port + "/";
    }

    /** Runs the main looper until the activity starts another one or the time is up. */
    private static Intent WaitForNextScreen(Activity activity, long millis) throws InterruptedException {
        // Polls with a wall-clock deadline rather than the looper clock, because the transfers run
        // on real threads. Each pass runs whatever they posted to the main looper and then sleeps
        // 20 ms. The result is null if no activity was started before the deadline.
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next;
    }

    private static ArrayList<HistoryClass> History() {
        // Opens its own DBHelper on the application context, so it sees the rows the activities
        // wrote and does not depend on any screen's adapter.
        return new DBHelper(RuntimeEnvironment.getApplication()).getList();
    }

    @Test
    public void speedTestAgainstTheServerShowsAndStoresTheResult() throws Exception {
        // Port 0 lets the system pick a free port, and the test reads the real port back from the
        // server's address.
        server = StubServer.start(0);
        PointAt(server.getAddress().getPort());
        // The name set here is expected both on the result screen and in the stored history row.
        AppHelper.wifi_name = "HomeNet";
        SpeedTestActivity test = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        // The 30-second allowance covers the ping, download and upload against the real local
        // socket.
        Intent result_intent = WaitForNextScreen(test, 30000);
        assertEquals(SpeedTestResultActivity.class.getName(), result_intent.getComponent().getClassName());
        // The pattern requires exactly two decimals, so "48.25 Mbps" passes and "48.2 Mbps" fails.
        assertTrue(((TextView) test.findViewById(R.id.speed_txt_download)).getText().toString().matches("\\d+\\.\\d\\d Mbps"));

        // The result screen is built from the intent the speed test started, so it shows only what
        // the speed test put into that intent.
        SpeedTestResultActivity result = Robolectric.buildActivity(SpeedTestResultActivity.class, result_intent).setup().get();
        assertEquals("HomeNet", ((TextView) result.findViewById(R.id.result_txt_connection_name)).getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.result_txt_ping_value)).getText().toString().matches("\\d+ ms"));
        String download = ((TextView) result.findViewById(R.id.result_txt_download_speed)).getText().toString();
        String upload = ((TextView) result.findViewById(R.id.result_txt_upload_speed)).getText().toString();
        // split(" ")[0] takes the number before the unit, so "48.25 Mbps" gives 48.25. Requiring a
        // value above 0 shows that data really moved.
        assertTrue(download.matches("\\d+\\.\\d\\d Mbps") && Double.parseDouble(download.split(" ")[0]) > 0);
        assertTrue(upload.matches("\\d+\\.\\d\\d Mbps") && Double.parseDouble(upload.split(" ")[0]) > 0);
        // A result that comes straight from a test shows the reset button. The history test below
        // expects it hidden when the result is opened from history.
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_btn_reset).getVisibility());

        ArrayList<HistoryClass> history = History();
        assertEquals(1, history.size());
        assertEquals("HomeNet", history.get(0).wifi_name);
        // History keeps the bare number. Adding " Mbps" must reproduce the shown text exactly, so
        // the stored value and the displayed value are rounded the same way.
        assertEquals(download, history.get(0).download_tx + " Mbps");
        assertEquals(upload, history.get(0).upload_tx + " Mbps");
    }

    @Test
    public void unreachableServerIsReportedAndNothingStored() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a port that nothing listens on, so the
        // speed test's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        PointAt(port);
        SpeedTestActivity test = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        // Null means no result screen was started within 3 seconds; the failure is reported on the
        // same screen instead.
        assertNull(WaitForNextScreen(test, 3000));
        assertEquals("The speed test server could not be reached.",
                ((TextView) test.findViewById(R.id.speed_txt_status)).getText().toString());
        assertTrue(History().isEmpty());

        // The history button still works after a failed run.
        test.findViewById(R.id.history_btn).performClick();
        assertEquals(SpeedTestHistoryActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultSharesTestsAgainAndGoesHome() {
        // With no intent, the result screen is expected to read its four values from these static
        // fields.
        AppConstants.test_internet_connection_name = "HomeNet";
        AppConstants.test_internet_ping_value = "12";
        AppConstants.test_internet_download_speed = "48.25";
        AppConstants.test_internet_upload_speed = "9.50";
        EUGeneralHelper.is_from_speed_test = true;
        SpeedTestResultActivity result = Robolectric.buildActivity(SpeedTestResultActivity.class).setup().get();

        result.findViewById(R.id.result_img_share).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT. Its text has one "Label :- value"
        // line per field, with " ms" or " Mbps" appended to the value.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Connection Name :- HomeNet") && text.contains("Ping Value :- 12 ms")
                && text.contains("Download Speed :- 48.25 Mbps") && text.contains("Upload Speed :- 9.50 Mbps"));

        result.findViewById(R.id.result_btn_reset).performClick();
        assertEquals(SpeedTestActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Reset both starts a new speed test and finishes the result screen.
        assertTrue(result.isFinishing());

        // Port 1 keeps the SpeedTestActivity built next, which exists only to be closed, away from
        // the stub server.
        PointAt(1);
        Activity speed_test = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        Activity history = Robolectric.buildActivity(SpeedTestHistoryActivity.class).setup().get();
        result = Robolectric.buildActivity(SpeedTestResultActivity.class).setup().get();
        result.findViewById(R.id.result_btn_home).performClick();
        // Home is expected to finish the speed test and history screens as well as the result
        // screen itself.
        assertTrue(speed_test.isFinishing() && history.isFinishing() && result.isFinishing());
    }

    @Test
    public void historyListsNewestFirstOpensAndDeletesRows() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        SpeedTestHistoryActivity history = Robolectric.buildActivity(SpeedTestHistoryActivity.class).setup().get();
        // The empty state shows the "no history" label and hides delete-all. The tests expect the
        // database to be empty here.
        assertEquals(View.VISIBLE, history.findViewById(R.id.lbl_no_history).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.delete_all_btn).getVisibility());

        // Both the dates and the insertion order rise from OldNet to Carrier, so newest-first
        // holds whichever of the two the list sorts on.
        db.addDataItem("WIFI", "OldNet", "01 Dec 2026, 10:00 AM", "10.00", "2.00", "30");
        db.addDataItem("WIFI", "NewNet", "02 Dec 2026, 10:00 AM", "20.00", "4.00", "15");
        db.addDataItem("MOBILE", "Carrier", "03 Dec 2026, 10:00 AM", "5.00", "1.00", "60");
        // The activity is rebuilt because the first one loaded its list before these rows existed.
        history = Robolectric.buildActivity(SpeedTestHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.historylist);
        assertEquals(View.VISIBLE, history.findViewById(R.id.delete_all_btn).getVisibility());
        assertEquals("Carrier", ((HistoryClass) list.getAdapter().getItem(0)).wifi_name);
        assertEquals("OldNet", ((HistoryClass) list.getAdapter().getItem(2)).wifi_name);

        // The adapter builds the row for position 1 (NewNet) directly, with no layout pass, and
        // the clicks below go to that row view.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("NewNet", ((TextView) row.findViewById(R.id.row_txt_name)).getText().toString());
        EUGeneralHelper.is_from_speed_test = true;
        row.performClick();
        Intent result_intent = shadowOf(history).getNextStartedActivity();
        SpeedTestResultActivity result = Robolectric.buildActivity(SpeedTestResultActivity.class, result_intent).setup().get();
        assertEquals("20.00 Mbps", ((TextView) result.findViewById(R.id.result_txt_download_speed)).getText().toString());
        // A result opened from a history row hides the reset button.
        assertEquals(View.GONE, result.findViewById(R.id.result_btn_reset).getVisibility());

        row.findViewById(R.id.row_img_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this data?", ((TextView) confirm.findViewById(R.id.dialog_subtext)).getText().toString());
        confirm.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(confirm.isShowing());
        // Cancel closes the dialog and leaves all three rows in the database.
        assertEquals(3, History().size());
        row.findViewById(R.id.row_img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // After a delete the list is read through the static field, because that field is what the
        // delete refreshes. The two rows left keep their newest-first order.
        list = SpeedTestHistoryActivity.history_list_view;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Carrier", ((HistoryClass) list.getAdapter().getItem(0)).wifi_name);
        assertEquals("OldNet", ((HistoryClass) list.getAdapter().getItem(1)).wifi_name);
        assertEquals(2, History().size());
        assertFalse(History().get(0).wifi_name.equals("NewNet") || History().get(1).wifi_name.equals("NewNet"));

        history.findViewById(R.id.delete_all_btn).performClick();
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(confirm.isShowing());
        // Cancelling delete-all removes nothing.
        assertEquals(2, History().size());
        history.findViewById(R.id.delete_all_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(History().isEmpty());
        assertEquals(0, SpeedTestHistoryActivity.history_list_view.getAdapter().getCount());
        // Once the last row is gone, the empty label shows again.
        assertEquals(View.VISIBLE, history.findViewById(R.id.lbl_no_history).getVisibility());
    }
}
