package lantanor;

import static lantanor.EnterLeaveTest.enter;
import static lantanor.EnterLeaveTest.other;
import static lantanor.RoomTest.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.ListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import calreno.V2Application;
import com.v2.ConferenceList;
import com.v2.Load;
import com.v2.MeetingInfo;
import com.v2.R;
import host.AppDriver;
import host.AppTestBase;
import host.Participant;

/** The room's controls in conference 100001: video sync, raise-hand, roll call and data control. */
public class RoomControlTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, since participants and the app connect to the local server.
        driver.startMcu();
    }

    /** Lets the app run until this text is toasted or shown. */
    private boolean shows(String text) {
        // True as soon as the latest toast equals the text or the screen dump contains it, within
        // 10 s.
        return driver.runUntil(() -> text.equals(driver.toast()) || driver.screen().contains(text), 10000);
    }

    private boolean shows(int id) {
        return shows(driver.text(id));
    }

    /** Lets the app run until the participant got a stanza that holds all these texts. */
    private boolean gets(Participant p, String... texts) {
        return driver.runUntil(() -> p.has(texts), 10000);
    }

    /**
     * Taps every list row whose adapter item, a map, has this name under "name". Nothing is tapped
     * when no row matches.
     */
    static void tapUser(AppDriver driver, String name) {
        ListView list = driver.view("listview");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
                driver.tapItem("listview", i);
            }
        }
    }

    /**
     * Opens the settings bar, then a tab, then an entry. bar_setting_chair and linearLayout_08
     * toggle video sync, as the tests show.
     */
    static void setting(AppDriver driver, String tab, String entry) {
        driver.tap("actionbar_setting");
        driver.tap(tab);
        driver.tap(entry);
    }

    /** A request to the room: a query of this namespace (without "v2tech:") and type (none: null). */
    static void ask(Participant p, String iqType, String namespace, String type, String body) {
        // The id comes from nanoTime, so it never takes the form of request's p ids. ask(ben,
        // "set", "conf:eraisinghand", "start", "") sends <query xmlns='v2tech:conf:eraisinghand'
        // type='start'></query>. A null type just closes the xmlns quote.
        p.send("<iq type='" + iqType + "' id='c" + System.nanoTime() + "' to='" + p.room + "'><query xmlns='v2tech:"
                + namespace + (type == null ? "" : "' type='" + type) + "'>" + body + "</query></iq>");
    }

    @Test
    public void theChairSyncsVideoAndSetsTheSyncListThatEveryoneWatches() throws Exception {
        ConfRoomActivity room = enter(driver, "Ann");
        Participant ben = other(driver, "Ben");
        Participant cid = other(driver, "Cid");
        // Ann entered first and is chair, so the first toggle turns sync on and Ben hears sync.
        setting(driver, "bar_setting_chair", "linearLayout_08");
        assertTrue(gets(ben, "v2tech:conf:sync", ">sync<"));
        assertTrue(driver.runUntil(() -> room.app.IsVideoSync(), 5000));
        tapUser(driver, "Ben");
        // The switch in Ben's popup puts his device on the sync list and tells him to send video
        // immediately.
        driver.tap("switchs");
        assertTrue(gets(ben, "v2tech:conf:syncmmidlist", "'" + ben.device + "'"));
        assertTrue(gets(ben, "v2tech:conf:videostatus", ">immediately<"));

        // Sync is turned off and on again, then Cid is added. Cid's latest sync list must not hold
        // Ben, so the new sync starts from an empty list.
        setting(driver, "bar_setting_chair", "linearLayout_08");
        assertTrue(gets(ben, "v2tech:conf:sync", ">none<"));
        assertTrue(driver.runUntil(() -> !room.app.IsVideoSync(), 5000));
        setting(driver, "bar_setting_chair", "linearLayout_08");
        tapUser(driver, "Cid");
        driver.tap("switchs");
        assertTrue(gets(cid, "v2tech:conf:syncmmidlist", "'" + cid.device + "'"));
        // reduce keeps the last matching stanza. The wait above ensures at least one exists.
        assertFalse(cid.got.stream().filter(x -> x.contains("syncmmidlist")).reduce((a, b) -> b).get().contains("'" + ben.device + "'"));
    }

    @Test
    public void theOthersFollowTheChairsSyncAndMayNotChangeIt() throws Exception {
        // Ben enters before Ann and so is chair; Ann can only follow.
        Participant ben = new Participant("100001", "222222", "Ben");
        ConfRoomActivity room = enter(driver, "Ann");
        Participant cid = other(driver, "Cid");
        ask(ben, "set", "conf:sync", null, "<video>sync</video>");
        assertTrue(shows(R.string.video_sync_by_chairman));
        // A sync list with one window holding Cid's device tells Cid to send video, and Ann's
        // first remote block plays Cid under his name.
        ask(ben, "set", "conf:syncmmidlist", null, "<synclist><normallist winnum='1'><mmid value='" + cid.device
                + "'/></normallist></synclist>");
        assertTrue(gets(cid, "v2tech:conf:videostatus", ">immediately<"));
        assertTrue(driver.runUntil(() -> room.remoteBlocks[0].playing, 5000));
        assertEquals("Cid", room.remoteBlocks[0].titleText.getText().toString());

        // As a non-chair, Ann's sync toggle and her switch on Ben only produce toasts, and Ben's
        // device never reaches her apply list.
        setting(driver, "bar_setting_chair", "linearLayout_08");
        assertEquals(driver.text(R.string.be_chair_can_sync_video), driver.toast());
        tapUser(driver, "Ben");
        driver.tap("switchs");
        assertEquals(driver.text(R.string.users_popupmenu_changevideo_sync), driver.toast());
        assertFalse(room.app.GetLatestApplyVideoMMIDList().contains(ben.device));
        driver.back();
        ask(ben, "set", "conf:sync", null, "<video>none</video>");
        assertTrue(shows(R.string.video_sync_stop_by_chairman));
    }

    @Test
    public void aShowOfHandsIsAnsweredToTheChairOrDeclinedAndItsEndClosesTheDialog() throws Exception {
        Participant ben = new Participant("100001", "222222", "Ben");
        enter(driver, "Ann");
        // Ben starts a show of hands with an empty body. okbut sends Ann's answer, which Ben gets
        // as a 'result' IQ.
        ask(ben, "set", "conf:eraisinghand", "start", "");
        assertTrue(shows(R.string.handraising_title));
        driver.tap("okbut");
        assertTrue(gets(ben, "v2tech:conf:eraisinghand", "'result'"));
        ask(ben, "set", "conf:eraisinghand", "start", "");
        assertTrue(shows(R.string.handraising_title));
        // Declining sends nothing. In the third round the end query closes the open dialog, so Ben
        // counts exactly one answer over all three rounds.
        driver.tap("cancelbut");
        ask(ben, "set", "conf:eraisinghand", "start", "");
        assertTrue(shows(R.string.handraising_title));
        ask(ben, "set", "conf:eraisinghand", "end", "");
        assertTrue(driver.runUntil(() -> driver.dialog() == null, 5000));
        assertEquals(1, ben.got.stream().filter(x -> x.contains("'result'")).count());

        // a guest is not called in a roll call
        ask(ben, "set", "conf:calluser", null, "<CallingUser realname='Ann'/>");
        // The roll call calls only Ann's nickname. After 1 s her screen must still lack the roll
        // call prompt.
        ask(ben, "set", "conf:callingname", "start", "");
        driver.run(1000);
        assertFalse(driver.screen().contains(driver.text(R.string.callingname_content)));
    }

    /** Logs in as alice from the conference list, then enters conference 100001 (under her real name). */
    private ConfRoomActivity enterLoggedIn() {
        // Logs in through the conference list first, so Ann enters under her account and her real
        // name is what the roll call checks.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        driver.launch(Load.class, new Intent(Intent.ACTION_MAIN));
        assertNotNull(driver.await(ConferenceList.class, 10000));
        driver.tap("title_first");
        driver.type("login_username", "alice");
        driver.type("login_password", "alice123");
        driver.tap("login_submit");
        // mHasLogin is a static flag on the application class, set once the account login
        // succeeds.
        assertTrue(driver.runUntil(() -> V2Application.mHasLogin && driver.screen().contains("Weekly meeting"), 10000));
        driver.tapItem("conflist", 0);
        assertNotNull(driver.await(MeetingInfo.class, 5000));
        driver.type("Login_confpasswd", "222222");
        driver.tap("meetingroom_login");
        ConfRoomActivity room = driver.await(ConfRoomActivity.class, 15000);
        assertTrue(driver.runUntil(() -> room.confStarted, 15000));
        return room;
    }

    @Test
    public void theRollCallIsAnsweredAndItsResultCountsTheAnswersAndWhoIsHere() throws Exception {
        Participant ben = new Participant("100001", "222222", "Ben");
        enterLoggedIn();
        other(driver, "Cid");
        // Three names are called: two are in the room (alice's real name and Cid) and only alice
        // answers. The result must show 3 due, 2 actual, 1 registered, 1 attending without
        // registering and 1 absent.
        ask(ben, "set", "conf:calluser", null, "<CallingUser realname='Alice Liu'/><CallingUser realname='Cid'/><CallingUser realname='Dan'/>");
        ask(ben, "set", "conf:callingname", "start", "");
        assertTrue(shows(R.string.callingname_content));
        driver.tap("okbut");
        assertTrue(gets(ben, "v2tech:conf:callingname", "'result'", "<name>Alice Liu</name>"));
        ask(ben, "set", "conf:callingname", "end", "");
        ask(ben, "set", "conf:callingname", "pubresult", "");
        assertTrue(shows(R.string.callingname_result));
        String result = driver.screen();
        // The whole screen dump is the failure message, so a failed run shows the figures the app
        // displayed.
        assertTrue(result, result.contains("due_num: 3") && result.contains("actual_num: 2") && result.contains("registered_num: 1")
                && result.contains("attend_not_register_num: 1") && result.contains("not_attend_num: 1"));
    }

    @Test
    public void theChairGivesDataControlOrRefusesIt() throws Exception {
        enter(driver, "Ann");
        Participant ben = other(driver, "Ben");
        Participant cid = other(driver, "Cid");
        // Ben asks the chair for data control. Ann's positive button sends him an accept naming
        // him controller, and his row gets the controller icon.
        ask(ben, "get", "wb:ctrl", "apply", "");
        assertTrue(shows("Allow Ben to take data control?"));
        driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(gets(ben, "v2tech:wb:ctrl", "'accept'", "'controller'", ben.jid));
        assertTrue(driver.runUntil(() -> icon(driver, "Ben", R.id.userlist_wbctrl) == R.drawable.user_item_controller, 5000));

        ask(cid, "get", "wb:ctrl", "apply", "");
        assertTrue(shows("Allow Cid to take data control?"));
        // Refusing Cid sends him a refuse. Ben keeps the controller icon, and Cid's row has none
        // (0).
        driver.tapDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(gets(cid, "v2tech:wb:ctrl", "'refuse'", cid.jid));
        assertEquals(R.drawable.user_item_controller, icon(driver, "Ben", R.id.userlist_wbctrl));
        assertEquals(0, icon(driver, "Cid", R.id.userlist_wbctrl));
    }

    @Test
    public void aFifthSyncedVideoIsRefusedAndUncheckingItDoesNotAddIt() throws Exception {
        ConfRoomActivity room = enter(driver, "Ann");
        Participant ben = other(driver, "Ben");
        for (String name : new String[] { "Cid", "Dan", "Eve", "Fay" }) {
            other(driver, name);
        }
        // Ann is chair, so this turns sync on. Then Cid, Dan, Eve and Fay are added one by one,
        // each popup closed with back.
        setting(driver, "bar_setting_chair", "linearLayout_08");
        assertTrue(driver.runUntil(() -> room.app.IsVideoSync(), 5000));
        for (String name : new String[] { "Cid", "Dan", "Eve", "Fay" }) {
            tapUser(driver, name);
            driver.tap("switchs");
            driver.back();
        }
        // The fourth addition makes the room send a four-window list.
        assertTrue(gets(ben, "v2tech:conf:syncmmidlist", "winnum='4'"));
        tapUser(driver, "Ben");
        driver.tap("switchs");
        // A fifth device is refused with the limit toast. Tapping the switch again must not add
        // Ben either, so four users stay in the vector and Ben never appears on a sync list.
        assertEquals(driver.text(R.string.max_sync_video_4), driver.toast());
        driver.tap("switchs");
        driver.run(1000);
        assertEquals(4, room.usersVector.size());
        assertFalse(ben.has("v2tech:conf:syncmmidlist", "'" + ben.device + "'"));
    }
}
