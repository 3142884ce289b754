/*
 * Opens conferences from the list through ConferenceListTest.start. It checks MeetingInfo's
 * details and hoster-only buttons, the entry checks, creation and the create form's checks,
 * modification and deletion. Results are verified on screen and in the server's stored conference
 * maps through findConference. From the server's data, 100001 Weekly meeting is alice's and 100002
 * Internal review is bob's.
 */
package com.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import calreno.V2Application;
import host.AppTestBase;

/** MeetingInfo, MeetingCreat and MeetingModify, reached from the list, against the CMS stand-in. */
public class MeetingTest extends AppTestBase {

    private boolean shows(String text) {
        // Waits up to five seconds for the text to appear and for any loading dialog to close.
        return driver.runUntil(() -> driver.screen().contains(text) && driver.dialog() == null, 5000);
    }

    private int visibility(String id) {
        return driver.view(id).getVisibility();
    }

    /** Starts the app (logged in with this account, unless null) and opens row `row` of the list. */
    private MeetingInfo open(String user, String password, int row) {
        ConferenceListTest.start(driver, user, password);
        // A negative row only starts the app and returns null, for tests that begin on the list.
        if (row < 0) {
            return null;
        }
        driver.tapItem("conflist", row);
        return driver.await(MeetingInfo.class, 5000);
    }

    @Test
    public void meetingInfoShowsTheConferenceItsServersAndTheHostersButtons() {
        open("alice", "alice123", 1);
        assertTrue(driver.screen().contains("meeting_topic: Internal review"));
        assertTrue(driver.screen().contains("meeting_conftime: 2024-01-01 14:00:00 -- 2099-12-31 18:00:00"));
        assertTrue(driver.screen().contains("meeting_attendnum: 5"));
        assertTrue(driver.screen().contains("server_address: 127.0.0.1"));
        assertTrue(driver.screen().contains("master_slave: Local conference server"));
        // Alice does not host 100002, so modify and delete stay hidden.
        assertEquals(View.GONE, visibility("meeting_modify"));
        assertEquals(View.GONE, visibility("meeting_delete"));
        driver.tap("box_auto_select");
        assertTrue(V2Application.mAutoSelectServer);
        // Automatic selection turns off the manual server spinner.
        assertFalse(driver.view("selectserver_spinner").isClickable());

        driver.tap("title_first");
        driver.await(ConferenceList.class, 5000);
        assertTrue(shows("Weekly meeting"));
        driver.tapItem("conflist", 0);
        driver.await(MeetingInfo.class, 5000);
        // Row 0 is alice's own conference, so the hoster's buttons appear.
        assertEquals(View.VISIBLE, visibility("meeting_modify"));
        assertEquals(View.VISIBLE, visibility("meeting_delete"));
    }

    @Test
    public void enteringChecksTheNicknamePasswordAndCamera() {
        open(null, null, 0);
        driver.tap("meetingroom_login");
        // Each tap stops at the first failing check: nickname present, nickname free of &,
        // password free of &, then the camera.
        assertTrue(driver.toasted(R.string.meeting_inputnickname));
        driver.type("Login_confusername", "Tom & Jerry");
        driver.tap("meetingroom_login");
        assertTrue(driver.toasted(R.string.illegal_nickname));
        driver.type("Login_confusername", "Tom");
        driver.type("Login_confpasswd", "222&22");
        driver.tap("meetingroom_login");
        // The password containing & is refused with the 401617 message.
        assertTrue(driver.toasted(R.string.servicecode_401617));
        driver.type("Login_confpasswd", "222222");
        driver.tap("meetingroom_login");
        assertEquals("您的摄像头没有插好，请重新插入并重启设备", driver.toast());   // no camera here
    }

    @Test
    public void createdMeetingOpensInMeetingInfoAndIsListed() throws Exception {
        open("alice", "alice123", -1);
        driver.tap("title_creat");
        driver.await(MeetingCreat.class, 5000);
        driver.type("meetingadd_topic", "Plans");
        driver.type("meeting_sbuject", "Next year");
        driver.type("meeting_chairpass", "123456");
        driver.type("meeting_userpass", "654321");
        driver.type("number_limit", "6");
        driver.tapItem("meetingadd_Spinner", 1);   // one hour
        driver.tap("cread_send");
        MeetingInfo info = driver.await(MeetingInfo.class, 5000);
        assertNotNull(info);
        assertTrue(driver.toasted(R.string.addmeeting_cread_success));
        assertTrue(driver.screen().contains("meeting_topic: Plans"));
        assertTrue(driver.screen().contains("meeting_attendnum: 6"));
        assertEquals(View.VISIBLE, visibility("meeting_delete"));

        // The new conference's id comes back in MeetingInfo's confid extra and is looked up on the
        // server.
        Map<String, String> conf = driver.cms.findConference(info.getIntent().getStringExtra("confid"));
        assertEquals("alice", conf.get("username"));
        assertEquals("Next year", conf.get("content"));
        assertEquals("654321", conf.get("confuserpwd"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Item 1 of the duration spinner puts the end exactly 3,600,000 ms, one hour, after the
        // start.
        assertEquals(3600000, format.parse(conf.get("endtime")).getTime() - format.parse(conf.get("begintime")).getTime());

        driver.tap("title_first");
        driver.await(ConferenceList.class, 5000);
        // The list reloads after the return and shows the new conference.
        assertTrue(shows("room_topic: Plans"));
    }

    @Test
    public void theCreateFormIsCheckedBeforeSending() {
        open("alice", "alice123", -1);
        driver.tap("title_creat");
        driver.await(MeetingCreat.class, 5000);
        driver.tap("cread_send");
        assertTrue(driver.toasted(R.string.addmeeting_meetingname_notnull));
        driver.type("meetingadd_topic", "Plans");
        // The toast count taken before the second tap shows whether that tap was handled at all.
        int toasts = ShadowToast.shownToastCount();
        driver.tap("cread_send");   // a quick second tap is ignored
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Running five seconds of app time lets the quick-tap guard lapse before each new try.
        driver.run(5000);
        // Zero participants is refused.
        driver.type("number_limit", "0");
        driver.tap("cread_send");
        assertTrue(driver.toasted(R.string.addmeeting_numnot0));
        driver.run(5000);
        driver.type("number_limit", "6");
        // A five-character chair password fails the six-character minimum.
        driver.type("meeting_chairpass", "12345");
        driver.type("meeting_userpass", "654321");
        driver.tap("cread_send");
        assertTrue(driver.toasted(R.string.chairpasswd_no_less_than_6));
        driver.run(5000);
        driver.type("meeting_chairpass", "654321");
        // Equal chair and user passwords are refused with 401618, the form stays open, and no
        // conference 100000 exists afterwards.
        driver.tap("cread_send");
        assertTrue(driver.toasted(R.string.servicecode_401618));
        assertTrue(driver.current() instanceof MeetingCreat);
        assertNull(driver.cms.findConference("100000"));
    }

    @Test
    public void modifySavesOnTheServerAndMeetingInfoShowsTheNewValues() {
        open("alice", "alice123", 0);
        driver.tap("meeting_modify");
        driver.await(MeetingModify.class, 5000);
        // Only the count and the passwords change; the end time read back shows that the rest was
        // sent unchanged.
        driver.type("number_limit", "12");
        driver.type("meetingadd_chairpass", "555555");
        driver.type("meetingadd_userpass", "666666");
        driver.tap("meetingadd_submit");
        driver.await(MeetingInfo.class, 5000);
        assertTrue(driver.toasted(R.string.meeting_modify_success));
        assertTrue(driver.screen().contains("meeting_attendnum: 12"));
        Map<String, String> conf = driver.cms.findConference("100001");
        assertEquals("12", conf.get("attendnum"));
        assertEquals("555555", conf.get("chairmanpwd"));
        assertEquals("666666", conf.get("confuserpwd"));
        assertEquals("2099-12-31 18:00:00", conf.get("endtime"));
    }

    @Test
    public void deleteAsksThenRemovesTheConferenceFromTheServerAndTheList() {
        open("alice", "alice123", 0);
        driver.tap("meeting_delete");
        // Cancel keeps the conference on the server and stays on MeetingInfo.
        driver.tap("cancelbut");
        assertNotNull(driver.cms.findConference("100001"));
        assertTrue(driver.current() instanceof MeetingInfo);

        driver.tap("meeting_delete");
        driver.tap("okbut");
        driver.await(ConferenceList.class, 5000);
        assertTrue(driver.toasted(R.string.delete_success));
        assertNull(driver.cms.findConference("100001"));
        // The list reloads without Weekly meeting, while the other conference remains.
        assertTrue(driver.runUntil(() -> !driver.screen().contains("Weekly meeting") && driver.dialog() == null, 5000));
        assertTrue(driver.screen().contains("Internal review"));
    }

    @Test
    public void modifyAndDeleteByAnotherThanTheHosterAreRefused() {
        open("admin", "admin123", 1);   // bob's conference; admin is shown the buttons
        driver.tap("meeting_modify");
        driver.await(MeetingModify.class, 5000);
        driver.type("number_limit", "9");
        driver.tap("meetingadd_submit");
        // The server refuses with 4015, so the form stays open.
        assertTrue(driver.toasted(R.string.servicecode_4015));
        assertTrue(driver.current() instanceof MeetingModify);

        driver.tap("title_first");
        driver.await(MeetingInfo.class, 5000);
        int toasts = ShadowToast.shownToastCount();
        driver.tap("meeting_delete");
        driver.tap("okbut");
        // Delete reports its refusal only through a toast, so the test waits for the toast count
        // to grow.
        assertTrue(driver.runUntil(() -> ShadowToast.shownToastCount() > toasts, 5000));
        assertEquals(driver.text(R.string.servicecode_4015), driver.toast());
        assertTrue(driver.current() instanceof MeetingInfo);
        // The count is still 5, so neither the refused modify nor the refused delete changed the
        // stored conference.
        assertEquals("5", driver.cms.findConference("100002").get("attendnum"));
    }
}
