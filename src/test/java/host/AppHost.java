package host;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import com.v2.Load;

import standin.CmsStandin;
import standin.McuStandin;

/**
 * The start command's host (not a test): starts the app's launcher activity com.v2.Load under
 * Robolectric, with the CMS and conference-server stand-ins on this machine and the app's server
 * setting pointed at them,
 * lets the app run and follows each activity it starts. For each screen it prints the activity
 * and the texts it shows, and writes a PNG of it to target/screens/. Then it runs the user's
 * taps and typing given in -Dapp.script, e.g.
 * "tap title_first; type login_username alice; type login_password alice123; tap login_submit",
 * printing the screen after each (commands: tap ID, type ID TEXT, item LISTID N, button N,
 * back, wait MS).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private final AppDriver driver = new AppDriver();

    private int shots;

    private Activity shown;

    private String lastToast;

    @Test
    public void run() throws Exception {
        int port = Integer.getInteger("cms.port", 8080);
        CmsStandin cms = new CmsStandin(AppDriver.CMS_DATA, "127.0.0.1");
        try {
            cms.start(port);
            System.out.println("CMS stand-in on 127.0.0.1:" + port);
        } catch (BindException e) {
            cms = null;
            System.out.println("CMS stand-in already running on 127.0.0.1:" + port);
        }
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
        // the device: one camera and mounted external storage
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            driver.launch(Load.class, new Intent(Intent.ACTION_MAIN));
            settle();
            for (String command : System.getProperty("app.script", "").split(";")) {
                if (!command.trim().isEmpty()) {
                    System.out.println("> " + command.trim());
                    try {
                        perform(command.trim().split(" ", 3));
                    } catch (RuntimeException e) {
                        System.out.println("   ! " + e.getMessage());
                    }
                    if (!settle()) {
                        show();
                    }
                }
            }
        } finally {
            driver.close();
            if (mcu != null) {
                mcu.stop();
            }
            if (cms != null) {
                cms.stop();
            }
        }
    }

    /**
     * Runs until the screen stays the same for 5 s, showing each new screen that stays 1 s;
     * false if it showed none.
     */
    private boolean settle() throws Exception {
        boolean showed = false;
        long since = System.currentTimeMillis();
        while (System.currentTimeMillis() - since < 5000) {
            Activity top = driver.current();
            driver.run(250);
            if (driver.current() != top) {
                since = System.currentTimeMillis();
            } else if (top != shown && System.currentTimeMillis() - since >= 1000) {
                show();
                showed = true;
            }
        }
        return showed;
    }

    private void perform(String[] words) {
        switch (words[0]) {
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
        File png = new File("target/screens", String.format("%02d-%s.png", ++shots, top.getClass().getSimpleName()));
        driver.screenshot(png, metrics.widthPixels, metrics.heightPixels);
        System.out.println("   picture: " + png.getPath());
    }
}
