package com.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.Window;
import android.widget.ListView;
import android.widget.TabHost;

import com.v2.webservice.MyUtils;
import com.v2.webservice.WebService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowViewGroup;

import host.AppTestBase;
import lantanor.ConfRoomActivity;

/**
 * The other version's invitations: InviteActivity with its tabs ContactLocal (phone contacts) and
 * ContactMeeting (the server's users), and InviteeMeeting (SMS invitations). Phone contacts and
 * SMS are rows the tests put in providers that Robolectric hosts.
 */
@Config(shadows = { InviteTest.RealTabActivity.class, InviteTest.RealTabHost.class, InviteTest.RealTabSpec.class,
        InviteTest.HostedActivities.class })
public class InviteTest extends AppTestBase {

    /** Robolectric fakes TabActivity and TabHost; these let the framework's own code run. */
    @Implements(android.app.TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Runs a tab's activity as the system does for LocalActivityManager, once per tab. */
    @Implements(LocalActivityManager.class)
    public static class HostedActivities {
        private final Map<String, Window> windows = new HashMap<String, Window>();

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            if (!windows.containsKey(id)) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                windows.put(id, Robolectric.buildActivity(type, intent).create().start().resume().get().getWindow());
            }
            return windows.get(id);
        }
    }

    /** A provider's tables: rows by the URI's first path segment; selections are "column = value". */
    static final class Rows extends ContentProvider {
        private final Map<String, String[]> columns = new HashMap<String, String[]>();
        private final Map<String, List<Object[]>> rows = new HashMap<String, List<Object[]>>();

        Rows table(String name, String... names) {
            columns.put(name, names);
            rows.put(name, new ArrayList<Object[]>());
            return this;
        }

        Rows row(String table, Object... values) {
            rows.get(table).add(values);
            return this;
        }

        private boolean matches(String table, Object[] row, String selection) {
            String[] test = selection == null ? null : selection.split("=");
            return test == null || String.valueOf(row[Arrays.asList(columns.get(table)).indexOf(test[0].trim())])
                    .equals(test[1].trim());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String table = uri.getPathSegments().get(0);
            MatrixCursor cursor = new MatrixCursor(columns.get(table));
            for (Object[] row : rows.get(table)) {
                if (matches(table, row, selection)) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int count = 0;
            for (String table : rows.keySet()) {
                for (Iterator<Object[]> row = rows.get(table).iterator(); row.hasNext();) {
                    if (matches(table, row.next(), selection)) {
                        row.remove();
                        count++;
                    }
                }
            }
            return count;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ListView tabList(int tab) {
        TabHost tabs = driver.view("tabhost");
        tabs.setCurrentTab(tab);
        driver.run(100);
        return tabs.getCurrentView().findViewById(android.R.id.list);
    }

    private void tapRow(ListView list, int position) {
        Shadows.shadowOf(list).performItemClick(position);
        driver.run(100);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> invitees() throws Exception {
        Field chosen = MyUtils.class.getDeclaredField("mTotalList");
        chosen.setAccessible(true);
        return (List<Map<String, Object>>) chosen.get(MyUtils.GetUtils());
    }

    @Test
    public void inviteChoosesPhoneContactsAndConferenceUsers() throws Exception {
        ShadowContentResolver.registerProviderInternal("icc", new Rows().table("adn", "name", "number")
                .row("adn", "Zoe", "13900000009"));
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Rows()
                .table("contacts", "_id", "display_name", "has_phone_number").row("contacts", 1, "Dan", 1)
                .table("data", "contact_id", "data1").row("data", 1, "13900000001"));
        driver.launch(Diffserv.class, new Intent());
        driver.launch(InviteActivity.class, new Intent());
        assertTrue(driver.screen().contains(driver.text(R.string.addmeeting_contactlocal)));
        ListView local = tabList(0);
        assertEquals(2, local.getCount());
        tapRow(local, 1);
        ListView users = tabList(1);
        assertTrue(driver.screen().contains("contactPeople: Carol Chen"));
        tapRow(users, 1);
        tapRow(users, 0);
        tapRow(users, 0);
        driver.tap("inviteactivity_save");
        assertFalse(driver.current() instanceof InviteActivity);
        assertEquals(2, invitees().size());
        assertEquals("13900000009", invitees().get(0).get("mobile"));
        assertEquals("Bob Wang", invitees().get(1).get("realname"));

        driver.launch(InviteActivity.class, new Intent());
        tapRow(tabList(0), 0);
        driver.tap("inviteactivity_cancel");
        assertFalse(driver.current() instanceof InviteActivity);
        assertEquals(2, invitees().size());
    }

    @Test
    public void inviteeMeetingListsTheSmsInvitationsDeletesAnEndedOneAndEntersOne() throws Exception {
        ShadowContentResolver.registerProviderInternal("sms", new Rows().table("inbox", "_id", "thread_id", "date", "body")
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

        driver.tapItem("listView", 0);
        assertTrue(driver.screen().contains(driver.text(R.string.meeting_outofdate)));
        driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(driver.screen().contains("Internal review"));
        Cursor inbox = driver.app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
        assertEquals(3, inbox.getCount());

        driver.startMcu();
        driver.tapItem("listView", 0);
        assertNotNull(driver.await(ConfRoomActivity.class, 10000));
        assertEquals("100001", driver.app.getSharedPreferences("confinfo", 0).getString("mRoomId", null));
    }
}
