/*
 * Tests the room's main tabs against a scripted server with a second participant. They cover the
 * user list's colours, marks and name filter, group and private chat, and requests to speak in
 * both directions. They also cover remote and local video with its settings and camera switch, and
 * taking, handing over and losing the chair. The static helpers row and icon find a user's row in
 * the shown list and the resource behind one of its icons, and other tests reuse them. Waits go
 * through runUntil with a timeout because server replies arrive asynchronously.
 */
package lantanor;

import static lantanor.EnterLeaveTest.enter;
import static lantanor.EnterLeaveTest.listed;
import static lantanor.EnterLeaveTest.other;
import static lantanor.RoomControlTest.setting;
import static lantanor.RoomControlTest.tapUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import calreno.V2Application;
import com.v2.ConferenceList;
import com.v2.R;
import host.AppDriver;
import host.AppTestBase;
import host.Participant;

/** The room's user list, chat, voice, video and chair, with another participant in conference 100001. */
public class RoomTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        // Every test enters the room, which needs the scripted server running first.
        driver.startMcu();
    }

    /** The row of the user list that shows this name. */
    static View row(AppDriver driver, String name) {
        ListView list = driver.view("listview");
        // Searches only the list's child views, which are the rows currently laid out. A user
        // scrolled out of view or filtered away gives null, as does an empty list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.userlist_username)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The icon's drawable resource; 0 for none, -1 where the row is not shown. */
    static int icon(AppDriver driver, String name, int id) {
        View row = row(driver, name);
        // A missing row gives -1, so a caller can tell it apart from a shown row whose icon has no
        // drawable (0).
        if (row == null) {
            return -1;
        }
        Drawable drawable = ((ImageView) row.findViewById(id)).getDrawable();
        // Robolectric records which resource id a drawable was created from, so icons are compared
        // by resource id and not by pixels.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void theListShowsColourChairAndDeviceMarksAndFiltersByName() throws Exception {
        enter(driver, "Ann");
        other(driver, "Ben");
        // The local user's name is drawn in the yellow resource colour; the flag is red on the
        // local user's row and blue on the other participant's.
        assertEquals(driver.app.getResources().getColor(R.color.yellow), ((TextView) row(driver, "Ann").findViewById(R.id.userlist_username)).getCurrentTextColor());
        assertEquals(Color.RED, ((ColorDrawable) row(driver, "Ann").findViewById(R.id.user_flag).getBackground()).getColor());
        assertEquals(Color.BLUE, ((ColorDrawable) row(driver, "Ben").findViewById(R.id.user_flag).getBackground()).getColor());
        // The local user shows the phone mark in the video column, and the other participant shows
        // a usable camera.
        assertEquals(R.drawable.user_item_phone, icon(driver, "Ann", R.id.userlist_videocap));
        assertEquals(R.drawable.user_item_camera_usable, icon(driver, "Ben", R.id.userlist_videocap));

        driver.run(500);    // a refresh of the list shows all users again
        // The filter ignores case: "bE" keeps the other participant's row and hides the local one,
        // and clearing brings both back.
        driver.type("search_user", "bE");
        assertTrue(listed(driver, "Ben") && !listed(driver, "Ann"));
        driver.tap("search_clear");
        assertTrue(listed(driver, "Ben") && listed(driver, "Ann"));
    }

    @Test
    public void chatGoesToAllOrFromAUsersPopupToThatUserAndArrivesWithTimeAndBadge() throws Exception {
        ConfRoomActivity room = enter(driver, "Ann");
        Participant ben = other(driver, "Ben");
        ben.say(ben.room, "groupchat", "hello Ann");
        assertTrue(driver.runUntil(() -> room.chatMessages.size() == 1, 10000));
        // A group message sets the chat radio's top drawable to the news badge before the chat tab
        // is opened.
        assertEquals(R.drawable.img_chat_news, shadowOf(room.chatRadio.getCompoundDrawables()[1]).getCreatedFromResId());
        driver.tap("radio_chat");
        assertTrue(driver.screen().contains("tv_chatcontent: hello Ann"));
        // The send time must be two digits, a colon and two digits; (?s) lets .* cross the line
        // breaks of the screen dump.
        assertTrue(driver.screen().matches("(?s).*tv_sendtime: \\d\\d:\\d\\d.*"));

        // An empty message is refused with a toast and is not sent.
        driver.tap("chat_send");
        assertEquals(driver.text(R.string.chat_text_notnull), driver.toast());
        driver.type("chat_editmessage", "hi all");
        driver.tap("chat_send");
        // Text sent from the chat tab goes to the whole room as groupchat.
        assertNotNull(ben.await("type=\"groupchat\"", "hi all"));

        driver.tap("radio_userlist");
        tapUser(driver, "Ben");
        driver.tap("user_item_pop_send_message");
        EditText input = driver.view("chat_editmessage");
        input.requestFocus();
        input.clearFocus();
        // The hint is read after a focus change and must name the chosen addressee.
        assertTrue(input.getHint().toString().contains("Ben"));
        driver.type("chat_editmessage", "just you");
        driver.tap("chat_send");
        // Opened from a user's popup, the chat box sends type chat to that user only, and the sent
        // text also shows in the local list.
        assertNotNull(ben.await("type=\"chat\"", "just you"));
        assertTrue(driver.screen().contains("tv_chatcontent: just you"));
    }

    @Test
    public void theChairAllowsOrRefusesARequestToSpeak() throws Exception {
        enter(driver, "Ann");
        Participant ben = other(driver, "Ben");
        ben.request("get", ben.room, "voice:apply", "<desc/>");
        // An application to speak brings up a question naming the applicant, and the positive
        // button accepts it.
        assertTrue(driver.runUntil(() -> driver.screen().contains("Allow Ben to speak?"), 10000));
        driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(ben.await("v2tech:voice:accept"));
        // The accept shows as the voice icon on the applicant's row, and the participant's own
        // stop clears it back to no drawable (0).
        assertTrue(driver.runUntil(() -> icon(driver, "Ben", R.id.userlist_voice) == R.drawable.user_item_voice, 10000));
        ben.request("set", ben.jid, "voice:stop", "");
        assertTrue(driver.runUntil(() -> icon(driver, "Ben", R.id.userlist_voice) == 0, 10000));

        ben.request("get", ben.room, "voice:apply", "<desc/>");
        assertTrue(driver.runUntil(() -> driver.dialog() != null, 10000));
        driver.tapDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // Refusing sends the applicant a mute carrying reason 10.
        assertNotNull(ben.await("v2tech:voice:mute", "<reason>10</reason>"));
    }

    @Test
    public void aRequestToSpeakGetsTheChairsAnswerAndAMuteEndsTheSpeaking() throws Exception {
        // Created before entering, this participant answers the local user's requests to speak.
        Participant ben = new Participant("100001", "222222", "Ben");
        String me = enter(driver, "Ann").app.mJID;
        driver.tap("radio_voice");
        // Tapping voice while silent applies: it shows a toast and sends an apply stanza carrying
        // the local JID.
        assertEquals(driver.text(R.string.meeting_speak_apply), driver.toast());
        assertNotNull(ben.await("v2tech:voice:apply", me));
        ben.request("set", me, "voice:accept", "");
        assertTrue(driver.toasted(R.string.meeting_speak_allow));
        // Tapping again while allowed to speak stops speaking.
        driver.tap("radio_voice");
        assertTrue(driver.toasted(R.string.meeting_speak_stop));

        driver.tap("radio_voice");
        ben.request("set", me, "voice:refuse", "");
        assertTrue(driver.toasted(R.string.meeting_speak_refuse));
        driver.tap("radio_voice");
        // The taps so far applied, stopped, applied (refused) and applied again, so exactly three
        // apply stanzas must arrive before the next accept.
        assertTrue(driver.runUntil(() -> ben.got.stream().filter(x -> x.contains("v2tech:voice:apply")).count() == 3, 10000));
        ben.request("set", me, "voice:accept", "");
        assertTrue(driver.toasted(R.string.meeting_speak_allow));
        // A stop from the other side ends speaking with the same toast as the local tap.
        ben.request("set", me, "voice:stop", "");
        assertTrue(driver.toasted(R.string.meeting_speak_stop));
    }

    @Test
    public void anotherUsersVideoOpensAndClosesTheSettingsApplyAndTheCameraSwitches() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Adds a front-facing camera at index 1, so the camera switch later has a front camera to
        // move to.
        ShadowCamera.addCameraInfo(1, front);
        ConfRoomActivity room = enter(driver, "Ann");
        Participant ben = other(driver, "Ben");
        tapUser(driver, "Ben");
        driver.tap("switchs");
        // The popup's switch opens that user's video: the server gets an "immediately" status, and
        // the first remote block plays under the user's name.
        assertNotNull(ben.await("v2tech:conf:videostatus", ">immediately<"));
        assertTrue(driver.runUntil(() -> room.remoteBlocks[0].playing, 10000));
        assertEquals("Ben", room.remoteBlocks[0].titleText.getText().toString());
        // The row is fetched again on each poll because the list may rebuild it; an open video
        // shows as a colour background on the row.
        assertTrue(driver.runUntil(() -> row(driver, "Ben") != null && row(driver, "Ben").getBackground() instanceof ColorDrawable, 10000));
        driver.back();
        tapUser(driver, "Ben");
        driver.tap("switchs");
        assertNotNull(ben.await("v2tech:conf:videostatus", ">close<"));
        assertTrue(driver.runUntil(() -> !room.remoteBlocks[0].playing, 10000));
        room.confAv.SetPlayerRotationM(90); // the closed stream's slot still has a player
        driver.back();

        ben.request("get", ben.room, "video:apply", "<mmid>0</mmid><providermmid>" + room.app.GetMyDeviceMMID() + "</providermmid>");
        // A video request naming this device's MMID as provider opens the local video and shows
        // the author view.
        assertTrue(driver.runUntil(() -> room.app.IsMyVideoOpened(), 10000));
        assertEquals(View.VISIBLE, room.authorView.getVisibility());

        // Entry 05 is the video settings. The chosen resolution and code rate must survive
        // reopening, and restore default brings back resolution_22 and codeRate1.
        setting(driver, "bar_setting_media", "linearLayout_05");
        driver.tap("resolution_44");
        driver.tap("codeRate3");
        driver.tap("save");
        setting(driver, "bar_setting_media", "linearLayout_05");
        assertTrue(driver.<RadioButton>view("resolution_44").isChecked() && driver.<RadioButton>view("codeRate3").isChecked());
        driver.tap("restore_default");
        setting(driver, "bar_setting_media", "linearLayout_05");
        assertTrue(driver.<RadioButton>view("resolution_22").isChecked() && driver.<RadioButton>view("codeRate1").isChecked());
        driver.back();

        // The camera-switch control is found by position, as the third child of the local video
        // frame. The first click toasts the move to the rear camera and the second the move back.
        View camera = ((ViewGroup) driver.view("local_video_frame")).getChildAt(2);
        camera.performClick();
        assertEquals(driver.text(R.string.meeting_to_rearcamera), driver.toast());
        camera.performClick();
        assertEquals(driver.text(R.string.meeting_to_subcamera), driver.toast());
    }

    @Test
    public void theChairIsAppliedForWithItsPasswordHandedOverAndKicksAUserOut() throws Exception {
        Participant ben = new Participant("100001", "222222", "Ben");
        ConfRoomActivity room = enter(driver, "Ann");
        String me = room.app.mJID;
        setting(driver, "bar_setting_chair", "linearLayout_07");
        // While the other participant is present, entry 07 only toasts that a chair exists, so
        // that participant leaves first.
        assertEquals(driver.text(R.string.exist_chairman), driver.toast());
        ben.leave();
        assertTrue(driver.runUntil(() -> !listed(driver, "Ben"), 10000));
        setting(driver, "bar_setting_chair", "linearLayout_07");
        driver.type("apply_chair_passwd", "000000");
        driver.tap("bt_apply_chair");
        // A wrong password fails with a toast, and the second password makes the local user chair.
        assertTrue(driver.toasted(R.string.failed_to_moderator));
        setting(driver, "bar_setting_chair", "linearLayout_07");
        driver.type("apply_chair_passwd", "111111");
        driver.tap("bt_apply_chair");
        assertTrue(driver.runUntil(() -> room.app.IsChair(), 10000));

        Participant cid = other(driver, "Cid");
        tapUser(driver, "Cid");
        driver.tap("user_item_pop_kick_out");
        // The kicked participant receives a kick stanza with the fixed text.
        assertNotNull(cid.await("v2tech:conf:kick", "Chair Kick you out!"));
        cid.leave();
        setting(driver, "bar_setting_chair", "linearLayout_08");
        Participant dan = new Participant("100001", "111111", "Dan");
        // Entry 08 gives up the chair, and giving it up also leaves V2Application.mVideoSync
        // false.
        assertTrue(driver.runUntil(() -> !room.app.IsChair() && !V2Application.mVideoSync, 10000));
        // Joined with the chair password, the new participant hands the chair back to the local
        // JID.
        dan.request("set", dan.room, "conf:chair", "<user>" + me + "</user>");
        assertTrue(driver.runUntil(() -> room.app.IsChair(), 10000));
        setting(driver, "bar_setting_chair", "linearLayout_08");
        // With the chair back, entry 08 leaves mVideoSync set.
        assertTrue(V2Application.mVideoSync);
        tapUser(driver, "Dan");
        driver.tap("user_item_pop_replacement_chair");
        // Replacement from a user's popup hands the chair to that user.
        assertTrue(driver.runUntil(() -> !room.app.IsChair(), 10000));
        dan.request("set", dan.room, "conf:kick", "<item time='0' jid='" + me + "'/>");
        assertNotNull(driver.await(ConferenceList.class, 10000));
        assertTrue(driver.showedToast(driver.text(R.string.kickout_by_chairman)));
        // A kick of the local user closes the room, clears the activity's static instance and
        // returns to the conference list, where the kicker is not listed.
        assertNull(ConfRoomActivity.instance);
        assertFalse(listed(driver, "Dan"));
    }

    @Test
    public void othersChatIsOnTheLeftOnesOwnOnTheRightAndTheVideoTakesTheChosenCodeRate() throws Exception {
        // The preferences are written before entering because the room reads them when it builds
        // its AV object: flag 3 with code-rate flag 0 gives a bitrate of 128000.
        PreferenceManager.getDefaultSharedPreferences(driver.app).edit().putInt("lastCheckFlag", 3).putInt("lastCheckCodeRateFlag", 0).commit();
        ConfRoomActivity room = enter(driver, "Ann");
        assertEquals(128000, (int) ReflectionHelpers.getField(room.confAv, "mBitRate"));
        Participant ben = other(driver, "Ben");
        ben.say(ben.room, "groupchat", "hello Ann");
        assertTrue(driver.runUntil(() -> room.chatMessages.size() == 1, 10000));
        driver.tap("radio_chat");
        driver.type("chat_editmessage", "hi all");
        driver.tap("chat_send");
        ListView chat = driver.view("chat_list");
        // Only the horizontal bits of gravity are compared: an incoming message aligns left and
        // the local user's own message aligns right.
        assertEquals(Gravity.LEFT, ((TextView) chat.getChildAt(0).findViewById(R.id.tv_chatcontent)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.RIGHT, ((TextView) chat.getChildAt(1).findViewById(R.id.tv_chatcontent)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
