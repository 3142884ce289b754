/*
 * Drives the screens through AppDriver as a user would: each is started with driver.launch, then
 * tapped and typed into by view id name. Results are read from the "id: text" dump of
 * driver.screen(), the latest toast, the dialog on top and the preference files. Logged-in steps
 * go through openLogin and submitLogin first, because CreatMeeting and MeetingAdd then work as the
 * server's account. Steps that enter a room call driver.startMcu only after the form refusals have
 * been checked, so those refusals happen with no conference server running. The CMS server behind
 * driver.cms answers every login, list and conference call.
 */
package com.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import calreno.LocalService;
import calreno.V2Application;
import host.AppDriver;
import host.AppTestBase;
import lantanor.ConfRoomActivity;

/**
 * The other version's screens, started directly as nothing in the running version starts them:
 * Diffserv, Login, SettingsActivity, AboutUs, MeetingRoom, CreatMeeting and MeetingAdd.
 */
public class OldScreensTest extends AppTestBase {

    /**
     * Null selects the default preferences, which hold the server address and the language; any
     * other name opens that file privately (mode 0), such as V2conference for the saved account or
     * confinfo for the room last entered.
     */
    private SharedPreferences prefs(String name) {
        return name == null ? PreferenceManager.getDefaultSharedPreferences(driver.app)
                : driver.app.getSharedPreferences(name, 0);
    }

    /**
     * Login is reached the way a user reaches it, from Diffserv's sign_in_Conference button, so
     * Diffserv is started first.
     */
    private void openLogin() {
        driver.launch(Diffserv.class, new Intent());
        driver.tap("sign_in_Conference");
    }

    /**
     * Fills both fields before the submit tap; the tap only runs the app for 100 ms, so callers
     * await the next screen, which follows a server round trip.
     */
    private void submitLogin(String username, String password) {
        driver.type("login_username", username);
        driver.type("login_password", password);
        driver.tap("login_submit");
    }

    @Test
    public void diffservOpensTheGuestListAndAboutAndSettingsFromItsPopup() {
        driver.launch(Diffserv.class, new Intent());
        // The popup with the about and settings entries appears after Diffserv has started, not at
        // once, so the test waits up to 2 s for it.
        assertTrue(driver.runUntil(() -> driver.popup() != null, 2000));
        driver.tap("aboutus");
        String about = driver.screen();
        // Each field is compared with the resource string rather than fixed text, so the check
        // holds in whichever language the resources resolve to.
        assertTrue(about, about.contains("confapp_name: " + driver.text(R.string.version_appname))
                && about.contains("app_version: Android " + driver.text(R.string.version))
                && about.contains("app_info: " + driver.text(R.string.copyright)));
        // textView_front leaves the about screen and brings back the screen whose popup holds
        // syssetting.
        driver.tap("textView_front");
        driver.tap("syssetting");
        assertTrue(driver.current() instanceof SettingsActivity);
        // Back leaves settings and returns to Diffserv for the guest path.
        driver.back();

        driver.tap("free_Conference");
        ConferenceList list = driver.await(ConferenceList.class, 2000);
        // A guest list is marked unRegister in its intent; the login path below marks it
        // Registered.
        assertEquals("unRegister", list.getIntent().getStringExtra("isRegister"));
        // 100002 appears only once the list's rows have come from the server, hence the wait of up
        // to 5 s.
        assertTrue(driver.runUntil(() -> driver.screen().contains("room_confid: 100002"), 5000));
        // Only the list is left on the stack, so Diffserv finished itself when it opened the list,
        // and settings was already gone.
        assertEquals(1, driver.stack.size());
    }

    @Test
    public void diffservExitDialogStopsTheService() {
        // The first Back only asks whether to exit; the negative button dismisses the dialog and
        // leaves Diffserv on top.
        Diffserv diffserv = (Diffserv) driver.launch(Diffserv.class, new Intent());
        driver.back();
        assertTrue(driver.screen().contains("message: " + driver.text(R.string.main_exit)));
        driver.tapDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(driver.dialog() == null && driver.current() == diffserv);

        driver.back();
        // The confirm ends the process with System.exit; this JVM must go on.
        System.setSecurityManager(new AppDriver.ProcessEnd());
        // ProcessEnd turns the System.exit behind the positive button into a SecurityException;
        // reaching fail means the app never tried to exit.
        try {
            driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);
            fail("the process goes on");
        } catch (SecurityException e) {
            // the process ends here
        } finally {
            // The manager is removed in finally so that later tests run without it, even when the
            // assert fails.
            System.setSecurityManager(null);
        }
        // Before exiting, the app stopped LocalService and sent a home-screen intent; the shadows
        // still hold both after the exception.
        assertEquals(LocalService.class.getName(), shadowOf(driver.app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(diffserv).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void loginSavesTheAccountAndOpensTheRegisteredList() {
        openLogin();
        // The saved-password box starts checked, so this login stores the account, as the asserts
        // below show.
        submitLogin("alice", "alice123");
        // Waits up to 5 s, as the list opens only after the server accepts the account.
        ConferenceList list = driver.await(ConferenceList.class, 5000);
        assertEquals("Registered", list.getIntent().getStringExtra("isRegister"));
        // The real name is the server's record for the account, kept in a static of V2Application.
        assertEquals("Alice Liu", V2Application.mRealName);
        assertEquals("alice", prefs("V2conference").getString("sp_username", null));
        assertEquals("alice123", prefs("V2conference").getString("sp_password", null));
        // 100001 only shows once the logged-in account's rows have loaded.
        assertTrue(driver.runUntil(() -> driver.screen().contains("room_confid: 100001"), 5000));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongAccountAndForgetsWhenTheBoxIsCleared() {
        openLogin();
        // The empty username is reported first; the password is checked only once a username is
        // typed.
        driver.tap("login_submit");
        assertEquals(driver.text(R.string.login_usernamenotnull), driver.toast());
        driver.type("login_username", "alice");
        driver.tap("login_submit");
        assertEquals(driver.text(R.string.login_pwdnotnull), driver.toast());
        submitLogin("alice", "wrong");
        // The server refuses the wrong password with code 4012, which the screen shows in a dialog
        // as servicecode_4012; the positive button closes it.
        assertTrue(driver.runUntil(() -> driver.screen().contains(driver.text(R.string.servicecode_4012)), 5000));
        driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);

        // Clearing the box (checked until now) makes the next successful login store empty strings
        // instead of the account.
        driver.tap("login_cb_savepwd");
        submitLogin("alice", "alice123");
        assertNotNull(driver.await(ConferenceList.class, 5000));
        // The key is written as an empty string, not removed, so the default null is not returned.
        assertEquals("", prefs("V2conference").getString("sp_username", null));
        openLogin();
        // Reopening Login reads the stored empty values back: the box stays unchecked and the
        // username field is blank.
        assertFalse(driver.<CheckBox>view("login_cb_savepwd").isChecked());
        assertEquals("", driver.<EditText>view("login_username").getText().toString());
    }

    @Test
    public void settingsResolveTheServerNameAndKeepTheLanguageForTheNextStart() {
        // Without a stored mServerIP, the value asserted later can only come from this screen's
        // own write.
        prefs(null).edit().remove("mServerIP").commit();
        driver.launch(SettingsActivity.class, new Intent());
        // Row 0 is the server name; OK in its dialog resolves the typed name before anything is
        // stored.
        driver.tapItem("list", 0);
        driver.type("edit", "no-such-host.invalid");
        driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        // A name under .invalid does not resolve, so only the failure toast follows and nothing is
        // stored.
        assertEquals(driver.text(R.string.paser_IDN_failed), driver.toast());
        driver.tapItem("list", 0);
        driver.type("edit", "localhost");
        driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The resolved address is stored as mServerIP while the summary keeps showing the name as
        // typed.
        assertEquals("127.0.0.1", prefs(null).getString("mServerIP", null));
        assertTrue(driver.screen().contains("summary: localhost"));

        // Row 2 is the language; choice 1 stores zh and restarts the screens.
        driver.tapItem("list", 2);
        driver.tapItem("select_dialog_listview", 1);
        assertEquals("zh", prefs(null).getString("language", null));
        // The screens are started again in the new language, from Diffserv.
        driver.await(Diffserv.class, 1000);
        // The guest button's text is now the Chinese resource string.
        assertTrue(driver.screen(), driver.screen().contains("free_Conference: 以访客身份加入"));
        driver.tap("free_Conference");
        // The restarted screens still reach the same server, as the guest list loads its rows.
        assertTrue(driver.runUntil(() -> driver.screen().contains("room_confid: 100001"), 5000));

        // a new process starts in the system's language; Load applies the stored one
        RuntimeEnvironment.setQualifiers("en");
        // setQualifiers("en") brings back English resources, as a new process would have; Load
        // must set the stored language again.
        assertEquals("Enter", driver.text(R.string.confid_enter));
        driver.launch(Load.class, new Intent(Intent.ACTION_MAIN));
        // The stored zh becomes Locale.CHINA for the whole app, not only for one activity.
        assertEquals(Locale.CHINA, driver.app.getResources().getConfiguration().locale);
        assertNotNull(driver.await(ConferenceList.class, 5000));
        assertTrue(driver.screen(), driver.screen().contains("confid_enter: 进入"));
    }

    @Test
    public void theProtocolWrittenByEitherSettingsScreenIsReadByTheOther() {
        driver.launch(SettingsActivity.class, new Intent());
        // Row 1 is the audio protocol; choice 1 sets the static mAudioTransType to HTTP at once.
        driver.tapItem("list", 1);
        driver.tapItem("select_dialog_listview", 1);
        assertEquals("HTTP", V2Application.mAudioTransType);
        assertTrue(driver.screen().contains("summary: HTTP"));

        driver.launch(Diffserv.class, new Intent());
        driver.tap("free_Conference");
        driver.await(ConferenceList.class, 2000);
        // title_setting opens the list's own settings, whose radio buttons read the same static
        // value.
        driver.tap("title_setting");
        assertTrue(driver.<RadioButton>view("mhttp").isChecked());
        // Picking UDP there shows in SettingsActivity's summary when it is started again.
        driver.tap("mudp");
        driver.launch(SettingsActivity.class, new Intent());
        assertTrue(driver.screen().contains("summary: UDP"));
    }

    @Test
    public void meetingRoomChecksTheNicknameAndPasswordThenEntersTheConference() throws Exception {
        driver.launch(Diffserv.class, new Intent());
        // The extras are the conference's topic, id and password, as the screen would receive them
        // when opened for that conference.
        Intent intent = new Intent().putExtra("topic", "Weekly meeting").putExtra("confid", "100001")
                .putExtra("passwd", "222222");
        driver.launch(MeetingRoom.class, intent);
        // Tapping with no nickname gets the nickname toast.
        driver.tap("meetingroom_login");
        assertEquals(driver.text(R.string.meeting_inputnickname), driver.toast());
        // The nickname containing > is refused as illegal.
        driver.type("Login_confusername", "guest>");
        driver.tap("meetingroom_login");
        assertEquals(driver.text(R.string.illegal_nickname), driver.toast());
        driver.type("Login_confusername", "guest");
        // A password other than the conference's is refused with servicecode_401617; no conference
        // server is running yet.
        driver.type("Login_confpasswd", "2&2");
        driver.tap("meetingroom_login");
        assertEquals(driver.text(R.string.servicecode_401617), driver.toast());

        // With the conference server up, the right password leads into ConfRoomActivity within 10
        // s.
        driver.startMcu();
        driver.type("Login_confpasswd", "222222");
        driver.tap("meetingroom_login");
        assertNotNull(driver.await(ConfRoomActivity.class, 10000));
        // The room entered is recorded in confinfo under mRoomId and mUserName.
        assertEquals("100001", prefs("confinfo").getString("mRoomId", null));
        assertEquals("guest", prefs("confinfo").getString("mUserName", null));
    }

    @Test
    public void creatMeetingChecksTheFormThenCreatesAndEntersAsChair() throws Exception {
        openLogin();
        submitLogin("alice", "alice123");
        driver.await(ConferenceList.class, 5000);
        driver.launch(CreatMeeting.class, new Intent());
        // The default topic is built from the logged-in account's real name.
        assertEquals("Meetting for Alice Liu", driver.<EditText>view("meetingadd_topic").getText().toString());
        driver.type("meetingadd_topic", "");
        driver.tap("cread_send");
        assertEquals(driver.text(R.string.addmeeting_meetingname_notnull), driver.toast());
        driver.run(5000);   // taps within 5 s of the last are ignored
        driver.type("meetingadd_topic", "Plan");
        // An attendee limit of 0 is refused; the wait above puts the tap outside the 5 s window.
        driver.type("number_limit", "0");
        driver.tap("cread_send");
        assertEquals(driver.text(R.string.addmeeting_numnot0), driver.toast());

        driver.startMcu();
        // Waits out the 5 s tap window again before the real submit.
        driver.run(5000);
        driver.type("number_limit", "6");
        driver.tap("cread_send");
        assertNotNull(driver.await(ConfRoomActivity.class, 10000));
        // showedToast is used because the room's later toasts may have replaced the latest one.
        assertTrue(driver.showedToast(driver.text(R.string.addmeeting_cread_success)));
        // The new conference's id is read from confinfo, where entering the room stored it, and
        // then looked up on the CMS server.
        Map<String, String> created = driver.cms.findConference(prefs("confinfo").getString("mRoomId", null));
        assertEquals("Plan", created.get("topic"));
        assertEquals("alice", created.get("username"));
        // The room was entered with the user password the server stored for the new conference.
        assertEquals(created.get("confuserpwd"), prefs("confinfo").getString("mPasswd", null));
    }

    @Test
    public void meetingAddRefusesAnotherHostersConferenceAndModifiesOwn() {
        openLogin();
        submitLogin("alice", "alice123");
        driver.await(ConferenceList.class, 5000);
        // 100002 has a different hoster from the logged-in account, so the server refuses the
        // modify request with 4015.
        Intent intent = new Intent().putExtra("requestCode", "modify").putExtra("topic", "Internal review")
                .putExtra("confid", "100002").putExtra("beginTime", "2024-01-01 14:00:00")
                .putExtra("chairmanpwd", "333333").putExtra("confpwd", "444444").putExtra("attendnum", "5");
        driver.launch(MeetingAdd.class, intent);
        driver.tap("addmeeting_submit");
        assertTrue(driver.screen().contains(driver.text(R.string.servicecode_4015)));
        driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        // After the refusal dialog closes, MeetingAdd stays open for another try.
        assertTrue(driver.current() instanceof MeetingAdd);
        driver.back();

        // The same intent is reused with the extras for 100001, which the account hosts; the
        // request code and passwords carry over.
        driver.launch(MeetingAdd.class, intent.putExtra("confid", "100001").putExtra("topic", "Weekly meeting")
                .putExtra("beginTime", "2024-01-01 09:00:00").putExtra("attendnum", "8"));
        // In modify mode the topic cannot be edited.
        assertFalse(driver.view("meetingadd_topic").isEnabled());
        driver.type("number_limit", "");
        driver.tap("addmeeting_submit");
        // An empty attendee count is refused before anything is sent.
        assertEquals(driver.text(R.string.addmeeting_input_usernum), driver.toast());
        driver.type("number_limit", "12");
        driver.tap("addmeeting_submit");
        assertTrue(driver.screen().contains(driver.text(R.string.meeting_modify_success)));
        driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        // OK on the success dialog goes back to the list.
        assertTrue(driver.current() instanceof ConferenceList);
        // The server now holds the new attendee count, and its end time is read from the same
        // record.
        assertEquals("12", driver.cms.findConference("100001").get("attendnum"));
        assertEquals("2024-01-01 10:00:00", driver.cms.findConference("100001").get("endtime"));
    }
}
