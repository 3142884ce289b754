/*
 * Drives the app through AppDriver and checks the conference list against the CMS server in
 * driver.cms. It covers loading and refresh, search, quick entry, login and logout, remembered
 * logins, server settings and exit. start is shared with MeetingTest: it stores an account if one
 * is given, launches Load and waits until the list shows its first conference with no dialog open.
 * Assertions read the screen text, toasts, field errors and V2Application's static flags.
 */
package com.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import calreno.V2Application;
import com.v2.webservice.WebServiceClient;
import host.AppDriver;
import host.AppTestBase;
import standin.CmsStandin;
import ui.LoadingDialog;

/** The conference list's jobs, from the start as a user starts, against the CMS stand-in. */
public class ConferenceListTest extends AppTestBase {

    private boolean toastSays(int id) {
        // Polls for up to five seconds for a toast whose text is the given string resource.
        return driver.runUntil(() -> driver.showedToast(driver.text(id)), 5000);
    }

    /** Starts the app (with this account saved, unless null) and waits for the loaded list. */
    static ConferenceList start(AppDriver driver, String user, String password) {
        if (user != null) {
            // commit writes synchronously, so Load reads the account on its first run.
            driver.app.getSharedPreferences("V2conference", Context.MODE_PRIVATE).edit()
                    .putString("sp_username", user).putString("sp_password", password).commit();
        }
        driver.launch(Load.class, new Intent(Intent.ACTION_MAIN));
        ConferenceList list = driver.await(ConferenceList.class, 10000);
        // Waiting for no dialog means the loading dialog has closed, not just that the rows have
        // arrived.
        assertTrue(driver.runUntil(() -> driver.screen().contains("Weekly meeting") && driver.dialog() == null, 10000));
        return list;
    }

    private boolean titleSays(int id) {
        // title_first shows login_submit when logged out and logoff when logged in; the screen
        // text prints it after "title_first: ".
        return driver.runUntil(() -> driver.screen().contains("title_first: " + driver.text(id)) && driver.dialog() == null, 5000);
    }

    private int registeredIcon(int row) {
        // Visibility of the registered_user marker in one visible row. Row 1 holds the conference
        // that only registered users may enter.
        return driver.<ListView>view("conflist").getChildAt(row).findViewById(R.id.registered_user).getVisibility();
    }

    @Test
    public void theListLoadsWithItsIconsAndTitleRefreshReloadsIt() {
        start(driver, null, null);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof LoadingDialog));
        assertTrue(driver.screen().contains("num_all: 8"));
        assertEquals(View.GONE, registeredIcon(0));
        assertEquals(View.VISIBLE, registeredIcon(1));

        driver.cms.stop();
        driver.tap("title_refresh");
        // With the server stopped, a refresh reports the connection failure as a toast.
        assertTrue(toastSays(R.string.meeting_connect_to_server_fail));
        driver.close();
        // A fresh start with the server still down still reaches the list and shows the no-server
        // toast.
        driver.launch(Load.class, new Intent(Intent.ACTION_MAIN));
        assertNotNull(driver.await(ConferenceList.class, 10000));
        assertTrue(toastSays(R.string.no_server_info));
    }

    @Test
    public void searchFiltersByTopicOrIdAndAFilteredRowOpensItsOwnConference() {
        start(driver, "alice", "alice123");
        // Neither 100002's id nor its topic contains 00001, so Internal review is hidden.
        driver.type("enter_confid", "00001");
        assertFalse(driver.screen().contains("Internal review"));
        driver.tap("clean");
        assertTrue(driver.screen().contains("Internal review") && driver.screen().contains("Weekly meeting"));
        // Upper case still matches Internal review, so the topic match ignores case.
        driver.type("enter_confid", "REVIEW");
        assertFalse(driver.screen().contains("Weekly meeting"));
        // Row 0 of the filtered list is Internal review, so the tap follows the filtered rows, not
        // the full list.
        driver.tapItem("conflist", 0);
        assertNotNull(driver.await(MeetingInfo.class, 5000));
        assertTrue(driver.screen().contains("meeting_topic: Internal review"));
    }

    @Test
    public void quickEnterOpensASixDigitIdAndRefusesOthers() {
        start(driver, null, null);
        driver.type("enter_confid", "10000");
        driver.tap("confid_enter");
        assertTrue(toastSays(R.string.confid_six_integer));
        driver.type("enter_confid", "999999");
        driver.tap("confid_enter");
        assertTrue(toastSays(R.string.entercode_2007));
        // 100002 admits registered users only, and this session has not logged in.
        driver.type("enter_confid", "100002");
        driver.tap("confid_enter");
        assertTrue(toastSays(R.string.conf_only_registered));
        driver.type("enter_confid", "100001");
        driver.tap("confid_enter");
        assertNotNull(driver.await(MeetingInfo.class, 5000));
        assertTrue(driver.screen().contains("meeting_topic: Weekly meeting"));
    }

    @Test
    public void logInFromTheListThenLogOut() {
        start(driver, null, null);
        driver.tap("title_first");
        driver.tap("login_submit");
        // An empty username is shown as an error on the field, not as a toast.
        assertEquals(driver.text(R.string.login_usernamenotnull), String.valueOf(driver.<EditText>view("login_username").getError()));
        driver.type("login_username", "alice");
        driver.type("login_password", "wrong");
        driver.tap("login_submit");
        assertTrue(driver.runUntil(() -> driver.screen().contains(driver.text(R.string.servicecode_4012)), 5000));
        // Dismissing the server's refusal leaves the user logged out on the login screen for a
        // second try.
        driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(V2Application.mHasLogin);

        driver.type("login_password", "alice123");
        driver.tap("login_submit");
        assertTrue(titleSays(R.string.logoff));
        assertEquals("Alice Liu", V2Application.mRealName);
        // After login the list reloads, and the registered-only marker is hidden because the user
        // may now enter.
        assertEquals(View.GONE, registeredIcon(1));   // reloaded as a registered user

        driver.tap("title_first");
        assertTrue(titleSays(R.string.login_submit));
        assertFalse(V2Application.mHasLogin);
        assertEquals(View.VISIBLE, registeredIcon(1));
        // Visiting a conference and coming back must not restore the logged-in state, so
        // title_first still opens the login screen.
        driver.tapItem("conflist", 0);
        driver.await(MeetingInfo.class, 5000);
        driver.tap("title_first");
        driver.await(ConferenceList.class, 5000);
        driver.tap("title_first");
        assertNotNull(driver.view("login_submit"));
    }

    @Test
    public void anAccountLoggedInFromTheListLogsInAgainAtTheNextStartUntilLoggedOut() throws Exception {
        start(driver, null, null);
        driver.tap("title_first");
        driver.type("login_username", "alice");
        driver.type("login_password", "alice123");
        driver.tap("login_submit");
        assertTrue(titleSays(R.string.logoff));

        driver.close();
        // A new AppDriver with its own CMS acts as the next app start; the account saved by the
        // list login is reused.
        driver = new AppDriver();
        driver.startCms();
        ConferenceList list = start(driver, null, null);
        // The list learns through the isRegister extra whether the automatic login succeeded.
        assertEquals("Registered", list.getIntent().getStringExtra("isRegister"));
        assertTrue(titleSays(R.string.logoff));

        driver.tap("title_first");
        assertTrue(titleSays(R.string.login_submit));
        driver.close();
        driver = new AppDriver();
        driver.startCms();
        // After a logout the saved account is no longer used, so the next start is unregistered.
        list = start(driver, null, null);
        assertEquals("unRegister", list.getIntent().getStringExtra("isRegister"));
    }

    @Test
    public void serverSettingsCheckTheAddressAndKeepTheChosenServer() throws Exception {
        start(driver, null, null);
        driver.tap("title_setting");
        driver.type("dialog_serverip", "abc");
        driver.tap("dialog_next");
        assertEquals(driver.text(R.string.ip_address_illegal), String.valueOf(driver.<EditText>view("dialog_serverip").getError()));
        driver.type("dialog_serverip", "127.0.0.1");
        driver.type("dialog_serverport", "99999");
        driver.tap("dialog_next");
        assertEquals(driver.text(R.string.login_portillegal), String.valueOf(driver.<EditText>view("dialog_serverport").getError()));
        int closedPort;
        // Binding port 0 and closing at once gives a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        driver.type("dialog_serverport", String.valueOf(closedPort));
        driver.tap("dialog_next");
        assertTrue(toastSays(R.string.no_server_info));
        driver.back();
        driver.tap("title_refresh");   // still the saved server
        assertTrue(driver.runUntil(() -> driver.dialog() == null, 5000));
        assertFalse(driver.showedToast(driver.text(R.string.meeting_connect_to_server_fail)));

        // A second server on a free port, serving the same data from 127.0.0.1.
        CmsStandin other = new CmsStandin(AppDriver.CMS_DATA, "127.0.0.1");
        int otherPort = other.start(0);
        driver.tap("title_setting");
        driver.type("dialog_serverport", String.valueOf(otherPort));
        driver.tap("mhttp");
        driver.tap("dialog_next");
        assertTrue(driver.runUntil(() -> driver.view("dialog_save") != null, 5000));
        assertTrue(driver.screen().contains("Local conference server"));
        // The old server is stopped before saving, so a refresh without the connection-failure
        // toast can only have used the new one.
        driver.cms.stop();
        driver.tap("dialog_save");
        assertTrue(driver.runUntil(() -> driver.dialog() == null, 5000));
        assertFalse(driver.showedToast(driver.text(R.string.meeting_connect_to_server_fail)));

        driver.close();
        driver = new AppDriver();
        // The next start is given the second server and must find its port and the HTTP choice
        // saved.
        driver.cms = other;
        start(driver, null, null);
        assertEquals(String.valueOf(otherPort), V2Application.mServerPort);
        assertEquals("HTTP", V2Application.mAudioTransType);
    }

    @Test
    public void backOnTheListAsksThenLogsOutAndEndsTheApp() {
        start(driver, "alice", "alice123");
        // Back opens an exit confirmation instead of leaving at once.
        driver.back();
        assertTrue(driver.screen().contains(driver.text(R.string.main_exit)));
        driver.tap("cancelbut");
        assertNull(driver.dialog());
        driver.back();
        driver.tap("okbut");
        // Confirming ends the app within two seconds and logs out, which clears the web service
        // user name.
        assertTrue(driver.runUntil(() -> driver.current() == null, 2000));
        assertFalse(V2Application.mHasLogin);
        assertNull(WebServiceClient.getInstance().getUsername());
    }
}
