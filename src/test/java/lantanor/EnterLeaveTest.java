package lantanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowProcess;

import calreno.ConfUser;
import calreno.iq.IQProcessor;

import com.v2.ConferenceList;
import com.v2.Load;
import com.v2.MeetingInfo;
import com.v2.R;
import com.v2.URLEnterMeeting;
import host.AppDriver;
import host.AppTestBase;
import host.Participant;

/** Entering a conference (from its info screen or a URL) and leaving it, with the conference-server stand-in. */
public class EnterLeaveTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        driver.startMcu();
    }

    /** The info screen of conference 100001 ("Weekly meeting", password 222222), nickname and password typed. */
    static void meetingInfo(AppDriver driver, String nick, String password) {
        // Load ends on ConferenceList. The list must show the conference before row 0 is tapped,
        // because tapItem picks the row only by its index.
        driver.launch(Load.class, new Intent(Intent.ACTION_MAIN));
        assertNotNull(driver.await(ConferenceList.class, 10000));
        assertTrue(driver.runUntil(() -> driver.screen().contains("Weekly meeting"), 10000));
        driver.tapItem("conflist", 0);
        assertNotNull(driver.await(MeetingInfo.class, 10000));
        driver.type("Login_confusername", nick);
        driver.type("Login_confpasswd", password);
    }

    /** Enters conference 100001 from its info screen, with a camera, once entering is done and the user is listed. */
    static ConfRoomActivity enter(AppDriver driver, String nick) {
        // Registers one camera with Robolectric. Without it, tapping login only shows the camera
        // toast, as the second test shows.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        meetingInfo(driver, nick, "222222");
        driver.tap("meetingroom_login");
        ConfRoomActivity room = driver.await(ConfRoomActivity.class, 15000);
        assertNotNull(room);
        // Entering counts as done only once the room has started and the user's own row is listed,
        // which can take up to 15 s.
        assertTrue(driver.runUntil(() -> room.confStarted && listed(driver, nick), 15000));
        return room;
    }

    static boolean listed(AppDriver driver, String name) {
        // The screen dump is checked for the row's view id followed by ": " and the name.
        return driver.screen().contains("userlist_username: " + name);
    }

    /** Another participant of conference 100001, once the room lists it. */
    static Participant other(AppDriver driver, String name) throws Exception {
        // The constructor already waits for the room to answer the camera announcement, so only
        // the app's list remains to wait for.
        Participant other = new Participant("100001", "222222", name);
        assertTrue(driver.runUntil(() -> listed(driver, name), 10000));
        return other;
    }

    @Test
    public void enteringFromTheInfoScreenOpensTheRoomWithTheTopicAndTheUsers() {
        ConfRoomActivity room = enter(driver, "Ann");
        assertEquals("Weekly meeting", room.confName.getText().toString());
        // With no one else in the room, Ann is chair.
        assertTrue(room.app.IsChair());
    }

    @Test
    public void noCameraAnIllegalNicknameAWrongPasswordAndCancelKeepTheInfoScreen() throws Exception {
        // No camera is registered yet, so the first tap must stop at the camera toast.
        meetingInfo(driver, "Ann", "222222");
        driver.tap("meetingroom_login");
        assertTrue(driver.showedToast("您的摄像头没有插好，请重新插入并重启设备"));

        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Once a camera exists, the next check is the nickname: one holding & gets the
        // illegal_nickname toast.
        driver.type("Login_confusername", "A&B");
        driver.tap("meetingroom_login");
        assertEquals(driver.text(R.string.illegal_nickname), driver.toast());

        driver.type("Login_confusername", "Ann");
        // A wrong password gets the server's 4012 toast, and the app stays on MeetingInfo.
        driver.type("Login_confpasswd", "nope");
        driver.tap("meetingroom_login");
        assertTrue(driver.toasted(R.string.servicecode_4012));
        assertTrue(driver.current() instanceof MeetingInfo);

        driver.type("Login_confpasswd", "222222");
        // The click brings up a dialog. After its positive button and 2 s of running, the app must
        // still be on the info screen. Ben, entering afterwards, must have had no stanza naming
        // Ann, and the login button must be clickable again.
        driver.<View>view("meetingroom_login").performClick();
        driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        driver.run(2000);
        assertTrue(driver.current() instanceof MeetingInfo);
        Participant other = new Participant("100001", "222222", "Ben");
        assertFalse(other.has("name='Ann'"));
        assertTrue(driver.view("meetingroom_login").isClickable());
    }

    @Test
    public void aUrlEntersWithOrWithoutAnAccountAndLeavingEndsTheProcess() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Participant other = new Participant("100001", "222222", "Ben");
        // The URL path carries the conference id, the nickname, the password and then an optional
        // account and account password, as the three launches show. This one has no password, so
        // it gets the 4012 toast.
        driver.launch(URLEnterMeeting.class, new Intent(Intent.ACTION_VIEW, Uri.parse("v2conference://127.0.0.1/100001/Ann/")));
        assertTrue(driver.toasted(R.string.servicecode_4012));

        driver.launch(URLEnterMeeting.class, new Intent(Intent.ACTION_VIEW, Uri.parse("v2conference://127.0.0.1/100001/Ann/222222/")));
        assertNotNull(driver.await(ConfRoomActivity.class, 10000));
        // Ben sees Ann join as a guest because the URL has no account.
        assertTrue(driver.runUntil(() -> other.has("name='Ann'", "identity='guest'"), 10000));
        driver.back();
        // okbut confirms the exit dialog. After a URL entry, leaving closes every activity and
        // kills the process, which ShadowProcess records.
        driver.tap("okbut");
        assertTrue(driver.runUntil(() -> driver.current() == null, 10000));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // With the account bob/bob123, Ben sees Bob join with identity 'user' instead of 'guest'.
        driver.launch(URLEnterMeeting.class, new Intent(Intent.ACTION_VIEW, Uri.parse("v2conference://127.0.0.1/100001/Bob/222222/bob/bob123/")));
        assertNotNull(driver.await(ConfRoomActivity.class, 10000));
        assertTrue(driver.runUntil(() -> other.has("name='Bob'", "identity='user'"), 10000));
    }

    @Test
    public void aUrlWithoutTheLastSlashOrTheAccountPasswordTriesToEnterAndOneWithoutANicknameOpensTheList() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Participant other = new Participant("100001", "222222", "Ben");
        // Without a nickname, the URL opens the conference list. endProcess clears the app before
        // the next launch.
        driver.launch(URLEnterMeeting.class, new Intent(Intent.ACTION_VIEW, Uri.parse("v2conference://127.0.0.1/100001/")));
        assertNotNull(driver.await(ConferenceList.class, 10000));
        driver.endProcess();

        // Without the final slash, the nickname is still read and entering is tried; with no
        // password the server answers 4012.
        driver.launch(URLEnterMeeting.class, new Intent(Intent.ACTION_VIEW, Uri.parse("v2conference://127.0.0.1/100001/Ann")));
        assertTrue(driver.toasted(R.string.servicecode_4012));

        // An account with no account password still enters, but as a guest.
        driver.launch(URLEnterMeeting.class, new Intent(Intent.ACTION_VIEW, Uri.parse("v2conference://127.0.0.1/100001/Cy/222222/cy/")));
        assertTrue(driver.runUntil(() -> other.has("name='Cy'", "identity='guest'"), 10000));
    }

    @Test
    public void leavingTakesTheUserOutOfTheOthersListsAndBackToTheConferenceList() throws Exception {
        ConfRoomActivity room = enter(driver, "Ann");
        // Ann's JID is taken before leaving, because Ben's removal notice is matched on it.
        String jid = room.app.mJID;
        Participant other = new Participant("100001", "222222", "Ben");
        // Waits until the app has Ben's camera device, so that Ben is fully known in the room
        // before Ann leaves.
        assertTrue(driver.runUntil(() -> room.app.GetUserByDevID(other.device) != null, 10000));
        driver.back();
        assertTrue(driver.screen().contains(driver.text(R.string.exit_conference)));
        driver.tap("okbut");
        assertNotNull(driver.await(ConferenceList.class, 10000));
        // Ben must get a stanza of type 'remove' naming Ann's JID.
        assertNotNull(other.await("type='remove'", jid));
    }

    @Test
    public void anotherParticipantEnteringOrLeavingUpdatesTheList() throws Exception {
        enter(driver, "Ann");
        Participant other = other(driver, "Ben");
        other.leave();
        assertTrue(driver.runUntil(() -> !listed(driver, "Ben"), 10000));
        assertTrue(listed(driver, "Ann"));
    }

    @Test
    public void theUserListOnceTakenStaysWhileOthersEnter() throws Exception {
        ConfRoomActivity room = enter(driver, "Ann");
        // The iterator is taken before Ben enters. It must still yield only Ann and then end.
        Iterator users = room.app.GetUsers().iterator();
        other(driver, "Ben");
        assertEquals("Ann", ((ConfUser) users.next()).GetName());
        assertFalse(users.hasNext());
    }

    @Test
    public void theConferenceConnectionOpensAgainAfterItIsClosed() {
        // Opens the conference connection directly, with the port given as a string. Connection
        // returns true on success, and must do so again after Close.
        IQProcessor processor = new IQProcessor(RuntimeEnvironment.getApplication());
        processor.SetServerInfo("127.0.0.1", "5222");
        assertTrue(processor.Connection());
        processor.Close();
        assertTrue(processor.Connection());
        processor.Close();
    }
}
