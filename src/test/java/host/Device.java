/*
 * Collects Robolectric shadows and phone data used by both the host and the tests. The three empty
 * Real* shadows have no methods of their own, HostedActivities builds each tab's activity through
 * Robolectric's lifecycle, and phone() registers Rows providers for the SIM, contacts and SMS
 * authorities. Rows keeps its tables in memory, so rows deleted by the app stay gone for the rest
 * of the run.
 */
package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * What the device gives the app beyond Robolectric's defaults, shared by the start command's host
 * and the tests: the framework's own tabs (TabActivity, TabHost, LocalActivityManager; register
 * the shadows below with @Config), and the phone's SIM card, contacts and SMS inbox.
 */
public final class Device {

    private Device() {
    }

    /** Robolectric fakes TabActivity and TabHost; these let the framework's own code run. */
    @Implements(android.app.TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * Has no methods, so TabSpec's own code runs unchanged.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Runs a tab's activity as the system does for LocalActivityManager, once per tab. */
    @Implements(LocalActivityManager.class)
    public static class HostedActivities {
        /**
         * Windows by tab id: a tab started again gets the window of its first activity, so each
         * tab's activity is created, started and resumed only once.
         */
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

    /**
     * The phone's SIM card (ready) and data: a SIM contact and a phone contact (with its number),
     * and an SMS inbox with a conference invitation and a plain message.
     */
    public static void phone() {
        // Sets the SIM state to ready; the SIM contact is read through the 'icc' provider's 'adn'
        // table.
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        ShadowContentResolver.registerProviderInternal("icc", new Rows().table("adn", "name", "number")
                .row("adn", "Zoe", "13900000009"));
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Rows()
                .table("contacts", "_id", "display_name", "has_phone_number").row("contacts", 1, "Dan", 1)
                .table("data", "contact_id", "data1").row("data", 1, "13900000001"));
        // The inbox rows are listed newest first: thread 2 at date 2000 before thread 1 at date
        // 1000.
        ShadowContentResolver.registerProviderInternal("sms", new Rows().table("inbox", "_id", "thread_id", "date", "body")
                .row("inbox", 2L, 2L, 2000L, "See you")
                .row("inbox", 1L, 1L, 1000L, "Conf://100001&127.0.0.1&alice&222222"));
    }

    /**
     * A provider's tables: rows by the URI's first path segment, in the order given (newest
     * first for the inbox); selections are "column = value".
     */
    public static final class Rows extends ContentProvider {
        /**
         * Column names by table; each row's values are in the same order, so a column's index here
         * finds its value in a row.
         */
        private final Map<String, String[]> columns = new HashMap<String, String[]>();
        private final Map<String, List<Object[]>> rows = new HashMap<String, List<Object[]>>();

        public Rows table(String name, String... names) {
            columns.put(name, names);
            rows.put(name, new ArrayList<Object[]>());
            return this;
        }

        public Rows row(String table, Object... values) {
            rows.get(table).add(values);
            return this;
        }

        /**
         * A selection such as 'thread_id = 1' splits at '=' and compares as text:
         * String.valueOf(1L) is '1', so it matches. A null selection matches every row.
         */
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
            // Every table is checked, not only the URI's, so one selection can remove rows from
            // several tables; the count is their total.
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
            // Reports the provider as ready; its tables are built by table() and row() instead.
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
}
