/*
 * Hosts the app in one JVM under Robolectric and plays the system's part for it. launch and push
 * build an activity controller and drive its lifecycle; stack and requestCodes grow and shrink
 * together. run, runUntil and await repeat step, which moves the clock 20 ms, runs the main loop's
 * tasks one at a time and calls follow after each. follow turns what the app asked for (services
 * started or stopped, activities started, activities finishing) into changes to services and
 * stack. view, texts and screen read the roots of the popup, dialog and activity. close and
 * endProcess tear everything down and call freshProcess, which the constructor also calls, so each
 * start sees static state as in a new process. startCms or pointAt comes before the first launch,
 * so that the app reads the server's address.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import calreno.MsgScheduler;
import calreno.V2Application;

import com.v2.webservice.MyUtils;
import com.v2.webservice.WebService;
import com.v2.webservice.WebServiceClient;

import standin.CmsStandin;
import standin.McuStandin;

import ui.ClickThrottle;

/**
 * Runs the app under Robolectric as a user would: starts activities and services the way the
 * system does when the app asks for them, keeps the back stack, lets the main loop and the app's
 * threads run in real time, and taps, types and reads the screen (activity, dialog, popup).
 * Used by the start command (AppHost) and by the tests.
 */
public class AppDriver {

    /** The project's data file for the CMS stand-in. */
    public static final String CMS_DATA = "stubs/standin/cms-data.xml";

    /**
     * One step's length: each step sleeps this long and moves the main loop's clock by the same,
     * so run(100) is about five steps.
     */
    private static final long STEP_MS = 20;

    public final Application app = RuntimeEnvironment.getApplication();

    /** The back stack, top last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

    /** Shows each activity in the orientation its manifest entry fixes (the start command's screens). */
    public boolean orientation;

    /**
     * Same index as stack; -1 for an activity not started for a result, and every add or remove on
     * stack has a matching one here.
     */
    private final List<Integer> requestCodes = new ArrayList<Integer>();

    /** What a new process starts with: the app's static session state, taken in the first test. */
    private static Map<Field, Object> firstState;

    public AppDriver() {
        freshProcess();
    }

    /**
     * Robolectric keeps the app's classes loaded from test to test; each test is to start as a
     * new process would, so the session state held in statics and in the web-service clients is
     * put back as it was when the classes were first loaded.
     */
    private static void freshProcess() {
        // an earlier conference's scheduler thread closes the shared connection on its way out,
        // so a new process waits for it
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s while any MsgScheduler.ScheduleThread is alive, checking every 20 ms.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread instanceof MsgScheduler.ScheduleThread)) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait, and the state is reset at once.
                break;
            }
        }
        // Instance fields of these two singletons are reset on the live instances the app already
        // holds; the instances themselves stay the same.
        Map<Class<?>, Object> singletons = new HashMap<Class<?>, Object>();
        singletons.put(WebServiceClient.class, WebServiceClient.getInstance());
        singletons.put(WebService.class, WebService.GetWebServiceInstance());
        // Only the first call takes the snapshot; every later call restores it, so the first
        // AppDriver must be built before any test changes these fields.
        if (firstState == null) {
            firstState = new HashMap<Field, Object>();
            for (Class<?> type : new Class<?>[] { V2Application.class, WebServiceClient.class, ClickThrottle.class,
                    WebService.class, MyUtils.class }) {
                for (Field field : type.getDeclaredFields()) {
                    boolean isStatic = Modifier.isStatic(field.getModifiers());
                    // Final fields are not captured, and fields of type V2Application are neither
                    // captured nor restored, so their current value stays.
                    if (!Modifier.isFinal(field.getModifiers()) && (isStatic || singletons.containsKey(type))
                            && field.getType() != V2Application.class) {
                        field.setAccessible(true);
                        // A copy is stored so that later changes to the live list don't change the
                        // snapshot.
                        firstState.put(field, copy(get(field, isStatic ? null : singletons.get(type))));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> entry : firstState.entrySet()) {
            Field field = entry.getKey();
            try {
                // Each restore gives a fresh copy, so one test's changes to a list don't reach the
                // next test through the snapshot.
                field.set(Modifier.isStatic(field.getModifiers()) ? null : singletons.get(field.getDeclaringClass()),
                        copy(entry.getValue()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object copy(Object value) {
        // Vector is tested before List because it is a List too, and this keeps its type; the copy
        // is shallow, so a list of three entries becomes a new list with the same three objects,
        // and values that are not lists are shared.
        if (value instanceof Vector) {
            return new Vector((Vector) value);
        }
        if (value instanceof List) {
            return new ArrayList((List) value);
        }
        return value;
    }

    /** The CMS stand-in started by startCms, stopped by close. */
    public CmsStandin cms;

    /** Starts a CMS stand-in with the project's data on a free port and points the app at it. */
    public CmsStandin startCms() throws Exception {
        // Serves the project data on the loopback address only.
        cms = new CmsStandin(CMS_DATA, "127.0.0.1");
        // Port 0 lets the server pick a free port, which is then written into the app's settings.
        pointAt(cms.start(0));
        return cms;
    }

    /** The conference-server stand-in started by startMcu, stopped by close. */
    public McuStandin mcu;

    /** Starts the conference-server stand-in (127.0.0.1:5222) for the CMS stand-in's conferences. */
    public McuStandin startMcu() throws Exception {
        // Built from the CMS server's conferences, so startCms must come first.
        mcu = new McuStandin(cms);
        mcu.start();
        return mcu;
    }

    /** Points the app's server setting (default preferences; the address and the name shown) at this machine. */
    public void pointAt(int cmsPort) {
        // commit writes before returning, so an activity launched next reads the new address.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("mServerIP", "127.0.0.1").putString("mServerIDN", "127.0.0.1")
                .putString("mServerPort", String.valueOf(cmsPort))
                .commit();
    }

    /**
     * Installed as the security manager, it makes the app's System.exit throw, and notes it, so
     * that the JVM goes on: the host then ends the app's process.
     */
    public static class ProcessEnd extends SecurityManager {
        /**
         * Set on whichever thread called exit, so it is volatile to be seen from the test thread.
         */
        public volatile boolean exited;

        /**
         * Empty, so every other check passes, including setting the security manager back to null.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            exited = true;
            throw new SecurityException("the app's process ended (System.exit)");
        }
    }

    /** Starts an activity as the launcher or another app would, then lets the app run briefly. */
    public Activity launch(Class<? extends Activity> type, Intent intent) {
        // -1 marks an activity that was not started for a result, so finishing it hands nothing
        // back.
        push(type, intent, -1);
        // 200 ms lets the tasks the start posted run and whatever they ask for be followed.
        run(200);
        return current();
    }

    public Activity current() {
        // Null once the stack is empty, for instance after the app has ended.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the app run for about this long (real time; the main loop's clock moves with it). */
    public void run(long ms) {
        // do-while, so even run(0) takes one step.
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the app run until the condition holds; false after the timeout. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        // One last check after the timeout, so a condition met on the final step still counts.
        return condition.getAsBoolean();
    }

    /** Runs until an activity of this type is on top. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T await(Class<T> type, long timeoutMs) {
        runUntil(() -> type.isInstance(current()), timeoutMs);
        // Null when a different activity is on top after the timeout.
        return type.isInstance(current()) ? (T) current() : null;
    }

    private void step() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        // The tasks due run one at a time and the app's requests are followed after each, as the
        // system starts an activity before the app's later messages reach it (a room's activity
        // is to hear the server's next answers, which come after a round trip).
        ShadowSystemClock.advanceBy(Duration.ofMillis(STEP_MS));
        // Tasks due on the main loop are run one at a time, with follow after each, as the comment
        // above explains.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.runOneTask();
            follow();
        }
        // follow runs once more so that requests made off the main loop, or with no task due, are
        // handled in the same step.
        follow();
    }

    /** Does what the system does for the app's start and finish requests. */
    private void follow() {
        Intent service;
        // Every started service waiting in the queue is started before any activity is handled.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            // A stop for a service that is not running is dropped.
            ServiceController<? extends Service> stopped = services.remove(service.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
            }
        }
        ShadowActivity.IntentForResult next;
        // the app's one list of started activities: also those started once no activity is left
        // (a room entered from a URL, whose activity has finished)
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            // An intent with no component names no class of the app, so it is kept and not shown.
            if (intent.getComponent() == null) {
                toOtherApps.add(intent);   // an outside app (SMS, home screen...): nothing to show here
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // Clear-top runs before the push, so the old instance and everything above it end
                // and the new one takes their place.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    clearTop(type);
                }
                push(type, intent, next.requestCode);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs from the top down, so removing by index does not shift the entries still to be
        // checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                finish(i);
            }
        }
    }

    /** FLAG_ACTIVITY_CLEAR_TOP: the activity of this type and all above it end. */
    private void clearTop(Class<? extends Activity> type) {
        // The lowest match on the stack is taken, and every entry from there to the top is ended.
        for (int i = 0; i < stack.size(); i++) {
            if (type.isInstance(stack.get(i).get())) {
                while (stack.size() > i) {
                    ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
                    // Removed in step with stack to keep both lists aligned.
                    requestCodes.remove(requestCodes.size() - 1);
                    controller.pause().stop().destroy();
                }
                return;
            }
        }
    }

    /** The intents the app sent to other apps (no component), oldest first. */
    public final List<Intent> toOtherApps = new ArrayList<Intent>();

    /** The running services by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            // A start for a service that is already running is ignored, so onStartCommand runs
            // only once per service.
            if (!services.containsKey(type.getName())) {
                // created, then onStartCommand with flags 0 and start id 1.
                services.put(type.getName(), Robolectric.buildService(type, intent).create().startCommand(0, 1));
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void push(Class<? extends Activity> type, Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            // The old top is paused and stopped before the new activity is created, as the system
            // does.
            stack.get(stack.size() - 1).pause().stop();
        }
        // The orientation and language qualifiers are set before the activity is built, so it
        // inflates with them.
        orient(type);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        // the services it asks for in onCreate start before the rest of its start, which a cold
        // test JVM makes slow, so that they hear the replies to what onCreate began
        controller.create();
        // The services onCreate asked for start here, before onStart and onResume run.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            startService(service);
        }
        controller.start().postCreate(null).resume().visible();
        // Runs whatever the lifecycle calls posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void orient(Class<? extends Activity> type) {
        if (orientation) {
            try {
                // The screenOrientation from the manifest entry of this activity.
                int fixed = app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).screenOrientation;
                // turning the screen keeps the language the app has set
                Locale locale = app.getResources().getConfiguration().getLocales().get(0);
                // The leading + adds to the current qualifiers; zh-CN with a landscape entry gives
                // "+zh-rCN-land", and English with no country in portrait gives "+en-port".
                RuntimeEnvironment.setQualifiers("+" + locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "-r"
                        + locale.getCountry()) + (fixed == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "-land" : "-port"));
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        // Compared after the removal: index 2 on a stack that now holds 2 means the activity was
        // on top.
        boolean top = index == stack.size();
        if (top) {
            // An activity below the top is already stopped, so it is only destroyed.
            controller.pause().stop();
        }
        controller.destroy();
        if (top && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            // A result goes to the activity below only when the finished one was started for one
            // (requestCode >= 0).
            if (requestCode >= 0) {
                ShadowActivity finished = shadowOf(controller.get());
                shadowOf(below.get()).receiveResult(controller.getIntent(), finished.getResultCode(),
                        finished.getResultIntent());
            }
            orient(below.get().getClass());
            // The activity now on top goes through restart, start and resume, as when a user comes
            // back to it.
            below.restart().start().resume();
        }
    }

    /**
     * The dialog on top of the screen, or null: the latest one showing over the activity on top;
     * an ended activity's dialog is gone with it.
     */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // Unwraps wrappers such as a themed context until the owning activity is reached.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Dismissed dialogs and dialogs of activities below the top are skipped.
            if (shown.get(i).isShowing() && owner == current()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The popup window showing over the activity on top (whose window holds it), or null. */
    public PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // A popup counts only if its content view was inflated with the activity on top.
        return popup != null && popup.isShowing() && popup.getContentView().getContext() == current() ? popup : null;
    }

    /** The roots of what is shown, top first: popup, dialog, activity. */
    public List<View> roots() {
        // Ordered top first, so view() searches the popup before the dialog and the dialog before
        // the activity.
        List<View> roots = new ArrayList<View>();
        if (popup() != null) {
            roots.add(popup().getContentView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    public int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            // Ids such as tabhost come from the platform's package when the app has no id of that
            // name.
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    /**
     * The view with this id on the topmost root that has it, or null; a root's current tab is
     * searched too, as its hosted window hides it from findViewById.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String name) {
        int id = id(name);
        for (View root : roots()) {
            View view = root.findViewById(id);
            TabHost tabs = root.findViewById(android.R.id.tabhost);
            // Only when the root itself has no such view is the current tab's view searched.
            if (view == null && tabs != null && tabs.getCurrentView() != null) {
                view = tabs.getCurrentView().findViewById(id);
            }
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    private View need(String name) {
        View view = view(name);
        if (view == null) {
            // The message lists the texts on screen, to show what the app was showing instead.
            throw new IllegalStateException("no view " + name + " on the screen; it shows " + texts());
        }
        return view;
    }

    public void tap(String name) {
        View view = need(name);
        // A check box or radio button toggles in performClick even with no click listener.
        if (!view.performClick() && !(view instanceof CompoundButton)) {
            shadowOf(view).checkedPerformClick();
        }
        run(100);
    }

    /** Taps the button of the dialog on top (AlertDialog.BUTTON_POSITIVE = -1 ...). */
    public void tapDialogButton(int which) {
        ((android.app.AlertDialog) dialog()).getButton(which).performClick();
        run(100);
    }

    public void type(String name, String text) {
        View view = need(name);
        // The field gets focus first, as it would when a user taps into it before typing.
        view.requestFocus();
        ((EditText) view).setText(text);
        run(50);
    }

    /** Taps row `position` of the list (or spinner, grid) with this id, or tab `position`'s indicator. */
    public void tapItem(String name, int position) {
        View view = need(name);
        if (view instanceof TabWidget) {
            ((TabWidget) view).getChildTabViewAt(position).performClick();
            run(100);
            return;
        }
        AdapterView<?> list = (AdapterView<?>) view;
        if (list instanceof android.widget.ListView) {
            // The shadow's item click calls the list's click listener for that row.
            shadowOf((android.widget.ListView) list).performItemClick(position);
        } else if (list instanceof AbsSpinner) {
            // as a spinner's own pick does: the row is laid out, then the listener gets its view
            ((AbsSpinner) list).setSelection(position, false);
        } else {
            // Other adapter views are only selected, which fires a selection listener but not a
            // click.
            list.setSelection(position);
        }
        run(100);
    }

    /** The Back key, on the focusable popup or the dialog on top if there is one, else on the activity. */
    public void back() {
        // Back goes only to a focusable popup; otherwise it passes to the dialog or the activity.
        if (popup() != null && popup().isFocusable()) {
            popup().dismiss();
        } else if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            Activity top = current();
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // Activity.onKeyDown only starts tracking Back; the press ends on the key going up.
            if (!top.onKeyDown(KeyEvent.KEYCODE_BACK, down) || (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
                top.onBackPressed();
            }
        }
        run(100);
    }

    /** The texts shown, top root first, as "id: text" lines. */
    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    /** All shown texts joined, for contains-checks. */
    public String screen() {
        return String.join("\n", texts());
    }

    private void collect(View view, List<String> texts) {
        // A view that is invisible or gone is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // A view without an id adds its text bare; one with an id gives lines such as
                // "room_confid: 100002".
                String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
                texts.add(name + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The app's string with this id. */
    public String text(int id) {
        return app.getString(id);
    }

    /** Lets the app run until the latest toast shows the string with this id; false after 10 s. */
    public boolean toasted(int id) {
        // Waits up to 10 s for the latest toast to show this string.
        return runUntil(() -> text(id).equals(toast()), 10000);
    }

    /** The text of the latest toast, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether a toast with this text was shown. */
    public boolean showedToast(String text) {
        return ShadowToast.showedToast(text);
    }

    /** Draws what is shown (activity, then dialog and popup over it) into a PNG. */
    public void screenshot(File png, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        List<View> roots = roots();
        // Drawn from the bottom root up (activity, then dialog, then popup), so the top layer is
        // painted last.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            boolean full = i == roots.size() - 1;
            // The activity fills the picture exactly; dialogs and popups are measured at most that
            // size and then centered.
            int w = View.MeasureSpec.makeMeasureSpec(width, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
            int h = View.MeasureSpec.makeMeasureSpec(height, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
            root.measure(w, h);
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            canvas.save();
            // Centering: a 300-wide dialog on a 480-wide picture is moved right by 90.
            canvas.translate((width - root.getMeasuredWidth()) / 2f, (height - root.getMeasuredHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // The folders for the file are created if missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Ends every activity, as the system does when the process goes, the conference's threads (a
     * room's exit thread would otherwise end the next test's room) and the stand-ins.
     */
    public void close() {
        if (cms != null) {
            cms.stop();
        }
        // The activities and services end before the conference server is stopped.
        end();
        if (mcu != null) {
            mcu.stop();
        }
    }

    /**
     * The app's process ends (System.exit): its last requests are followed, its activities and
     * conference threads end, and the next start finds a new process's state (its services too).
     */
    public void endProcess() {
        // The last requests are followed first, so services stopped or activities started just
        // before the exit are handled before teardown.
        follow();
        end();
    }

    private void end() {
        requestCodes.clear();
        // Services are destroyed before the activities, and the map is cleared only afterwards.
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended
            }
        }
        services.clear();
        // ReleaseConf ends the conference's threads.
        if (V2Application.GetApplication() != null) {
            V2Application.GetApplication().ReleaseConf();
        }
        // Also waits for the scheduler threads to end and then restores the static and singleton
        // state.
        freshProcess();
    }
}
