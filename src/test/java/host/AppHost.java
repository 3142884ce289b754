/*
 * Runs the app under Robolectric as a scripted session: run() starts the CmsStandin and McuStandin
 * servers unless their ports are taken, points the driver at the CMS port, and sets up cameras,
 * storage and phone data. It then starts the first activity and steps through the
 * semicolon-separated script. After the start and after every command, settle() lets the app run
 * and show() prints each screen that has stayed still, while others() prints the intents sent
 * outside the app. The fields carry state across these calls, so screens are numbered in order and
 * nothing is printed twice.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.BindException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import standin.CmsStandin;
import standin.McuStandin;

/**
 * The start command's host (not a test): starts the app (its launcher activity com.v2.Load, or what
 * -Dapp.start names) under Robolectric, with the CMS and conference-server stand-ins on this machine
 * and the app's server setting pointed at them, lets the app run and follows each activity it
 * starts. For each screen it prints the activity and the texts it shows, and writes a PNG of it to
 * target/screens/. Then it runs the user's
 * taps and typing given in -Dapp.script, e.g.
 * "tap title_first; type login_username alice; type login_password alice123; tap login_submit",
 * printing the screen after each (commands: tap ID, type ID TEXT, item LISTID N, button N,
 * back, wait MS, start [WHAT]). -Dapp.start=WHAT chooses what starts first: the launcher activity
 * (empty), a link, or an activity's class name with key=value extras. The device has a back and a
 * front camera, mounted external storage, and the phone contacts and SMS of Device.phone(); what
 * the app sends to other apps is printed, and its System.exit ends the app, not the host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Device.RealTabActivity.class, Device.RealTabHost.class, Device.RealTabSpec.class,
        Device.HostedActivities.class })
public class AppHost {

    private final AppDriver driver = new AppDriver();

    // Count of pictures written so far; it numbers each file name, so pictures sort in the order
    // the screens were shown.
    private int shots;

    // The activity last printed by show(); settle() compares the top activity with it so an
    // unchanged screen is not printed again.
    private Activity shown;

    // Last toast printed, so the same toast text still on screen is not repeated at the next
    // show().
    private String lastToast;

    // Index into driver.toOtherApps of the next intent to print; others() advances it so each
    // outgoing intent is printed exactly once.
    private int toOthers;

    @Test
    public void run() throws Exception {
        // The port comes from -Dcms.port, default 8080, and is also the port the driver points the
        // app at, whether or not this run started the server.
        int port = Integer.getInteger("cms.port", 8080);
        CmsStandin cms = new CmsStandin(AppDriver.CMS_DATA, "127.0.0.1");
        try {
            cms.start(port);
            System.out.println("CMS stand-in on 127.0.0.1:" + port);
        } catch (BindException e) {
            // A taken port means a server already listens there; the app uses it, and because cms
            // is null the finally block leaves it running.
            cms = null;
            System.out.println("CMS stand-in already running on 127.0.0.1:" + port);
        }
        // The conference server is only started when a CMS was started here, because it is built
        // on that CmsStandin.
        McuStandin mcu = cms == null ? null : new McuStandin(cms);
        try {
            if (mcu != null) {
                mcu.start();
                System.out.println("Conference server stand-in on 127.0.0.1:" + McuStandin.PORT);
            }
        } catch (BindException e) {
            mcu = null;
            System.out.println("Conference server stand-in already running on 127.0.0.1:" + McuStandin.PORT);
        }
        driver.pointAt(port);
        driver.orientation = true;
        // the device: a back and a front camera, mounted external storage, phone contacts and SMS
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 keeps CameraInfo's default facing, which is CAMERA_FACING_BACK, so it is the
        // back camera and camera 1 the front.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Device.phone();
        // Installed before any app code runs and removed in the finally block; ended() reads its
        // exited flag after a failed command.
        System.setSecurityManager(new AppDriver.ProcessEnd());
        try {
            start(System.getProperty("app.start", ""));
            settle();
            // Commands are split on ';', so typed text cannot contain one; empty pieces such as
            // after a trailing ';' are skipped.
            for (String command : System.getProperty("app.script", "").split(";")) {
                if (!command.trim().isEmpty()) {
                    System.out.println("> " + command.trim());
                    try {
                        perform(command.trim());
                    } catch (RuntimeException e) {
                        // A command that failed because the app exited is not printed as an error;
                        // ended() ends the process instead.
                        if (!ended()) {
                            System.out.println("   ! " + e.getMessage());
                        }
                    }
                    // Every command is followed by a screen: if settle() showed no new one, the
                    // current screen is printed again.
                    if (!settle()) {
                        show();
                    }
                }
            }
        } finally {
            System.setSecurityManager(null);
            driver.close();
            if (mcu != null) {
                mcu.stop();
            }
            if (cms != null) {
                cms.stop();
            }
        }
    }

    /** Whether the app called System.exit; if so, its process is ended. */
    private boolean ended() {
        AppDriver.ProcessEnd end = (AppDriver.ProcessEnd) System.getSecurityManager();
        if (!end.exited) {
            return false;
        }
        // Clearing the flag makes one exit be handled once; intents sent just before the exit are
        // still printed afterwards.
        end.exited = false;
        driver.endProcess();
        others();
        return true;
    }

    /** Prints the intents the app sent to other apps since the last call. */
    private void others() {
        for (; toOthers < driver.toOtherApps.size(); toOthers++) {
            Intent intent = driver.toOtherApps.get(toOthers);
            StringBuilder line = new StringBuilder("   to another app: ").append(intent.getAction());
            if (intent.getData() != null) {
                line.append(' ').append(intent.getData());
            }
            Bundle extras = intent.getExtras();
            // Only String extras are printed, with newlines turned into ' / ' so each intent stays
            // on one line; an intent without extras has a null bundle and is treated as having
            // none.
            for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
                if (extras.get(key) instanceof String) {
                    line.append(' ').append(key).append('=').append(extras.getString(key).replace("\n", " / "));
                }
            }
            System.out.println(line);
        }
    }

    /**
     * Runs until the screen stays the same for 5 s, showing each new screen that stays 1 s;
     * false if it showed none.
     */
    private boolean settle() throws Exception {
        boolean showed = false;
        long since = System.currentTimeMillis();
        // Any change of the top activity restarts the 5 s window, so a chain of screens keeps the
        // loop going. For example, if the activity changes at 0.5 s and then stays, it is shown at
        // about 1.5 s and the loop ends near 5.5 s.
        while (System.currentTimeMillis() - since < 5000) {
            Activity top = driver.current();
            driver.run(250);
            others();
            if (driver.current() != top) {
                since = System.currentTimeMillis();
            } else if (top != shown && System.currentTimeMillis() - since >= 1000) {
                show();
                showed = true;
            }
        }
        return showed;
    }

    /**
     * Starts what the device is asked to: the launcher activity (empty), a link as a browser sends
     * it (a VIEW intent to the activity whose intent filter takes it), or an activity by its class
     * name with string extras "key=value", each value URL-decoded (as am start -n ... --es does).
     */
    private void start(String what) {
        // Splitting trimmed empty input on spaces gives one empty word, which selects the launcher
        // intent.
        String[] words = what.trim().split(" +");
        Intent intent;
        if (words[0].isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else if (words[0].contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(words[0])).addCategory(Intent.CATEGORY_BROWSABLE);
        } else {
            intent = new Intent().setClassName(driver.app, words[0]);
            for (int i = 1; i < words.length; i++) {
                // Each extra splits at its first '=', so 'a=b=c' gives key a the value 'b=c' and a
                // bare key gets an empty value; decoding turns '%20' or '+' into a space.
                String[] extra = words[i].split("=", 2);
                intent.putExtra(extra[0], URLDecoder.decode(extra.length > 1 ? extra[1] : "", StandardCharsets.UTF_8));
            }
        }
        // Only launcher and link intents lack a component here; they are limited to the app's own
        // package and resolved through its package manager, and the matching class is then
        // launched like a named one.
        if (intent.getComponent() == null) {
            intent.setPackage(driver.app.getPackageName());
            ResolveInfo found = driver.app.getPackageManager().resolveActivity(intent, 0);
            if (found == null) {
                throw new IllegalArgumentException("no activity takes " + intent);
            }
            intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        }
        try {
            // The activity class must be loadable in this JVM; a name that is not gives the 'no
            // activity' error instead.
            driver.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no activity " + words[0]);
        }
    }

    private void perform(String command) {
        // At most three words, so the text in 'type ID TEXT' keeps its spaces; a missing argument
        // or a bad number throws a RuntimeException, which run() prints as a failed command.
        String[] words = command.split(" ", 3);
        switch (words[0]) {
        case "start":
            // Everything after 'start' is passed whole, extras included; start() trims it, so
            // 'start' alone starts the launcher again.
            start(command.substring("start".length()));
            break;
        case "tap":
            driver.tap(words[1]);
            break;
        case "type":
            driver.type(words[1], words.length > 2 ? words[2] : "");
            break;
        case "item":
            driver.tapItem(words[1], Integer.parseInt(words[2]));
            break;
        case "button":
            driver.tapDialogButton(Integer.parseInt(words[1]));
            break;
        case "back":
            driver.back();
            break;
        case "wait":
            driver.run(Long.parseLong(words[1]));
            break;
        default:
            throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private void show() throws Exception {
        Activity top = driver.current();
        // shown is set even when no activity is left, so settle() does not print the ended state
        // twice.
        shown = top;
        if (top == null) {
            System.out.println("== (no activity: the app has ended)");
            return;
        }
        System.out.println("== " + top.getClass().getName() + (driver.dialog() != null ? " + dialog" : "")
                + (driver.popup() != null ? " + popup" : ""));
        for (String text : driver.texts()) {
            System.out.println("   " + text.replace("\n", " / "));
        }
        String toast = driver.toast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("   toast: " + toast);
            lastToast = toast;
        }
        DisplayMetrics metrics = top.getResources().getDisplayMetrics();
        // Files get a two-digit number in the order shown, e.g. the first picture of class
        // MainActivity is 01-MainActivity.png, sized to the activity's display metrics.
        File png = new File("target/screens", String.format("%02d-%s.png", ++shots, top.getClass().getSimpleName()));
        driver.screenshot(png, metrics.widthPixels, metrics.heightPixels);
        System.out.println("   picture: " + png.getPath());
    }
}
