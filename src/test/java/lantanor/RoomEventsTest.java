/*
 * Drives the conference room through a scripted media server that is started before each test. The
 * tests cover the settings popup's tabs and entries, the invitation by SMS, and events the server
 * pushes in: an alarm, the chair's forbids on chat and files, and a dropped connection. Each test
 * enters the room first, then acts through the driver on views named by their id strings. It
 * checks toasts, the screen dump, system services or fields of the room activity.
 */
package lantanor;

import static lantanor.EnterLeaveTest.enter;
import static lantanor.EnterLeaveTest.listed;
import static lantanor.RoomControlTest.ask;
import static lantanor.RoomControlTest.setting;
import static lantanor.RoomControlTest.tapUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import com.v2.ConferenceList;
import com.v2.R;
import com.v2.webservice.MySeekBar;
import host.AppTestBase;
import host.Device;
import host.Participant;

/** The room's settings popup, and the server's events: alarm, the chair's forbids, a lost connection. */
public class RoomEventsTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        // Every test needs the server running before it enters the room, since entering and the
        // participants both talk to it.
        driver.startMcu();
    }

    /** The entries of the settings popup that show, by number (01 to 08). */
    private String entries() {
        String shown = "";
        // Builds the result by appending the two-digit number of each visible layout in order, so
        // a tab showing layouts 1 to 4 gives "01020304". Hidden entries add nothing, so with none
        // visible the result is empty.
        for (int i = 1; i <= 8; i++) {
            // The id is the prefix linearLayout_0 plus the index, which holds only for one-digit
            // indexes; the loop never goes past 8.
            shown += driver.<View>view("linearLayout_0" + i).getVisibility() == View.VISIBLE ? "0" + i : "";
        }
        return shown;
    }

    @Test
    public void theSettingsTabsShowTheirEntriesTheInfoTheVolumeDialogAndExit() {
        enter(driver, "Ann");
        driver.tap("actionbar_setting");
        // The common tab is the one shown when the popup opens, and tapping it again after the
        // other tabs must bring back the same four entries.
        assertEquals("01020304", entries());
        driver.tap("bar_setting_media");
        assertEquals("0506", entries());
        driver.tap("bar_setting_chair");
        assertEquals("0708", entries());
        driver.tap("bar_setting_common_use");
        assertEquals("01020304", entries());
        // Entry 02 opens the conference info screen, which is read back through the screen dump as
        // name: value pairs.
        driver.tap("linearLayout_02");
        String info = driver.screen();
        assertTrue(info, info.contains("confinfo_topic: Weekly meeting") && info.contains("confinfo_attendnum: 8")
                && info.contains("confinfo_time: 2024-01-01 09:00:00 -- 2099-12-31 18:00:00") && info.contains("confinfo_serverip: 127.0.0.1"));
        driver.back();

        // The volume dialog writes to the voice-call stream of the system audio service, so the
        // checks read that stream and not only the seek bar.
        AudioManager audio = (AudioManager) driver.app.getSystemService(Context.AUDIO_SERVICE);
        setting(driver, "bar_setting_media", "linearLayout_06");
        driver.<MySeekBar>view("broadcast_volume").setProgress(5);
        driver.tap("save");
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        setting(driver, "bar_setting_media", "linearLayout_06");
        // Silence is a toggle: the first tap sets both the stream and the bar to 0, and the second
        // brings back the saved 5.
        driver.tap("broadcaset_volume_silence");
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertEquals(0, driver.<MySeekBar>view("broadcast_volume").getProgress());
        driver.tap("broadcaset_volume_silence");
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        // Restore default sets the stream to 3, and reopening the dialog shows the bar at 3 too,
        // so the default reaches both.
        driver.tap("restore_default");
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        setting(driver, "bar_setting_media", "linearLayout_06");
        assertEquals(3, driver.<MySeekBar>view("broadcast_volume").getProgress());
        driver.back();

        // Entry 04 asks before leaving, and confirming must bring up the conference list within
        // ten seconds.
        setting(driver, "bar_setting_common_use", "linearLayout_04");
        driver.tap("okbut");
        assertNotNull(driver.await(ConferenceList.class, 10000));
    }

    @Test
    public void theInviteEntrySendsTheInvitationBySmsOnlyWithASimCard() {
        // With the SIM reported absent, the invite tap must only toast and must hand no intent to
        // another app.
        Shadows.shadowOf((TelephonyManager) driver.app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        enter(driver, "Ann");
        setting(driver, "bar_setting_common_use", "linearLayout_01");
        driver.tap("invite_sms");
        assertTrue(driver.toasted(R.string.no_simcard));
        assertTrue(driver.toOtherApps.isEmpty());

        // After this call, the same tap hands an SMS intent to another app.
        Device.phone();
        setting(driver, "bar_setting_common_use", "linearLayout_01");
        driver.tap("invite_sms");
        Intent sms = driver.toOtherApps.get(0);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The recipient is left empty; the body must hold the server IP, the topic and both
        // strings a Participant is built with.
        assertEquals("smsto:", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.contains("IP:127.0.0.1") && body.contains("Weekly meeting") && body.contains("100001")
                && body.contains("222222"));
    }

    @Test
    public void theAlarmWarnsOnceAVideoRequestAfterAPauseStartsTheCameraAndALostConnectionClosesTheRoom() throws Exception {
        Participant ben = new Participant("100001", "222222", "Ben");
        ConfRoomActivity room = enter(driver, "Ann");
        // The first alarm shows the meeting-ending toast. The toast record is then reset so the
        // check after the second alarm can prove that no further toast appears.
        driver.mcu.controls.alarm("100001");
        assertTrue(driver.toasted(R.string.meeting_willbe_end));
        ShadowToast.reset();
        driver.mcu.controls.alarm("100001");
        // One second of simulated time gives a late toast the chance to appear before the test
        // asserts that none did.
        driver.run(1000);
        assertNull(driver.toast());

        // Pauses and resumes the top activity, then lets two seconds pass, so the video request is
        // handled by a room that has come back from the background.
        driver.stack.get(driver.stack.size() - 1).pause().resume();
        driver.run(2000);
        // The request names this device's MMID as provider, asking it for its own video, and the
        // camera must be recording within five seconds.
        ben.request("get", ben.room, "video:apply", "<mmid>0</mmid><providermmid>" + room.app.GetMyDeviceMMID() + "</providermmid>");
        assertTrue(driver.runUntil(() -> room.confAv.IsVideoRecording(), 5000));

        // Dropping the local user on the server side must end the room, open the conference list
        // and show the server-interrupt toast.
        driver.mcu.controls.drop("100001", "Ann");
        assertNotNull(driver.await(ConferenceList.class, 10000));
        assertTrue(driver.showedToast(driver.text(R.string.server_interrupt)));
    }

    @Test
    public void whileTheChairForbidsChatAndFilesOnlyTheChairIsAnsweredAndNoFileIsSent() throws Exception {
        Participant ben = new Participant("100001", "222222", "Ben");
        ConfRoomActivity room = enter(driver, "Ann");
        // One chair request disables both chat and file transfer. The wait also checks that the
        // chair is listed, so its row can be tapped to open the popup.
        ask(ben, "set", "conf:chairadv", null, "<adv type='chat'><value>disable</value></adv><adv type='file'><value>disable</value></adv>");
        assertTrue(driver.runUntil(() -> room.app.isChatForbid() && room.app.isTransferFileForbid() && listed(driver, "Ben"), 5000));
        tapUser(driver, "Ben");
        driver.tap("user_item_pop_send_file");
        assertEquals(driver.text(R.string.file_transfer_forb_by_boss), driver.toast());
        tapUser(driver, "Ben");
        driver.tap("user_item_pop_send_message");
        driver.type("chat_editmessage", "to the chair");
        driver.tap("chat_send");
        // Sending to the chair is refused with the forbid toast before the chair has written.
        assertEquals(driver.text(R.string.text_chat_forb_by_boss), driver.toast());

        // Once the chair writes privately, the local user may answer.
        ben.say(ben.room + "/Ann", "chat", "tell me");
        assertTrue(driver.runUntil(() -> room.chatMessages.size() == 1, 5000));
        // The edit box still holds the refused text, so this tap sends it without any retyping.
        driver.tap("chat_send");
        assertTrue(driver.runUntil(() -> ben.has("to the chair"), 5000));
    }
}
