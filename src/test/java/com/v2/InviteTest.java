/*
 * Covers inviting people and opening invitations received by SMS. The first test picks one phone
 * contact and one server user across InviteActivity's two tabs, saves, and reads the result from
 * MyUtils' private list; a cancelled second pick must leave that list unchanged. The second test
 * fills the SMS inbox provider, ends one conference on the server, and checks InviteeMeeting's
 * list, its deletion of an ended invitation and its entry to a live one.
 */
package com.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.v2.webservice.MyUtils;
import com.v2.webservice.WebService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import host.AppTestBase;
import host.Device;
import lantanor.ConfRoomActivity;

/**
 * The other version's invitations: InviteActivity with its tabs ContactLocal (phone contacts) and
 * ContactMeeting (the server's users), and InviteeMeeting (SMS invitations). Phone contacts are the
 * device's; the SMS test puts its own inbox in place of the device's.
 */
@Config(shadows = { Device.RealTabActivity.class, Device.RealTabHost.class, Device.RealTabSpec.class,
        Device.HostedActivities.class })
public class InviteTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> invitees() throws Exception {
        // mTotalList has no accessor, so reflection reads it from the instance GetUtils returns;
        // it holds the chosen invitees as maps.
        Field chosen = MyUtils.class.getDeclaredField("mTotalList");
        chosen.setAccessible(true);
        return (List<Map<String, Object>>) chosen.get(MyUtils.GetUtils());
    }

    @Test
    public void inviteChoosesPhoneContactsAndConferenceUsers() throws Exception {
        Device.phone();
        driver.launch(Diffserv.class, new Intent());
        driver.launch(InviteActivity.class, new Intent());
        assertTrue(driver.screen().contains(driver.text(R.string.addmeeting_contactlocal)));
        assertEquals(2, driver.<ListView>view("list").getCount());
        // Picks the second phone contact.
        driver.tapItem("list", 1);
        driver.tapItem("tabs", 1);
        assertTrue(driver.screen().contains("contactPeople: Carol Chen"));
        driver.tapItem("list", 1);
        // Tapping row 0 twice selects it and then clears it, so only row 1 of the users tab stays
        // chosen.
        driver.tapItem("list", 0);
        driver.tapItem("list", 0);
        driver.tap("inviteactivity_save");
        assertFalse(driver.current() instanceof InviteActivity);
        // One phone contact and one server user are chosen, and the phone choice comes first in
        // the list.
        assertEquals(2, invitees().size());
        assertEquals("13900000009", invitees().get(0).get("mobile"));
        assertEquals("Bob Wang", invitees().get(1).get("realname"));

        driver.launch(InviteActivity.class, new Intent());
        // A pick followed by cancel must not reach the saved list.
        driver.tapItem("list", 0);
        driver.tap("inviteactivity_cancel");
        assertFalse(driver.current() instanceof InviteActivity);
        assertEquals(2, invitees().size());
    }

    @Test
    public void inviteeMeetingListsTheSmsInvitationsDeletesAnEndedOneAndEntersOne() throws Exception {
        ShadowContentResolver.registerProviderInternal("sms", new Device.Rows().table("inbox", "_id", "thread_id", "date", "body")
                .row("inbox", 9L, 4L, 4000L, "Conf://100002&127.0.0.1&bob&444444")
                .row("inbox", 8L, 3L, 3000L, "Conf://999999&127.0.0.1&bob&1")
                .row("inbox", 7L, 2L, 2000L, "See you")
                .row("inbox", 6L, 1L, 1000L, "Conf://100001&127.0.0.1&alice&222222"));
        driver.launch(Diffserv.class, new Intent());
        // bob's conference ended an hour after it began
        WebService.GetWebServiceInstance().Login("127.0.0.1", "bob", "bob123", null);
        WebService.GetWebServiceInstance().modifyConference("100002", "5", "2024-01-01 15:00:00", "333333", "444444", null);
        driver.launch(InviteeMeeting.class, new Intent());
        assertTrue(driver.runUntil(() -> driver.screen().contains("room_confid: 100001"), 5000));
        String screen = driver.screen();
        assertTrue(screen, screen.contains("room_topic: Internal review") && screen.contains("room_begintime: 2024-01-01 09:00:00"));
        assertFalse(screen.contains("999999"));

        // Row 0 is bob's ended conference 100002, so tapping it offers to delete the invitation.
        driver.tapItem("listView", 0);
        assertTrue(driver.screen().contains(driver.text(R.string.meeting_outofdate)));
        driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Confirming removes the invitation from the list and its SMS from the inbox, taking four
        // rows down to three.
        assertFalse(driver.screen().contains("Internal review"));
        Cursor inbox = driver.app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
        assertEquals(3, inbox.getCount());

        // Entering needs the MCU, so it is started only now; row 0 is now 100001.
        driver.startMcu();
        driver.tapItem("listView", 0);
        assertNotNull(driver.await(ConfRoomActivity.class, 10000));
        // The entered room id is kept in the confinfo preferences.
        assertEquals("100001", driver.app.getSharedPreferences("confinfo", 0).getString("mRoomId", null));
    }
}
