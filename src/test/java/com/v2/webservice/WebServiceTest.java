/*
 * Calls WebService and WebServiceClient directly, with no screens, against a CmsStandin on a free
 * port. startCms and stopCms give each test its own server with the data read from the file. The
 * WebService instance is a singleton shared by every test here, so each test logs in before
 * calling what needs a session. The last test enters a conference through V2Application,
 * collecting its broadcasts, and then leaves it with ConferenceUtils.quit on a worker thread.
 */
package com.v2.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.raldetra.ConferenceUtils;
import com.v2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calreno.V2Application;
import calreno.message.Messages;
import standin.CmsStandin;
import standin.McuStandin;

/**
 * The status replies the older screens (Login, CreatMeeting, MeetingAdd) rest on, through
 * WebService against the CMS stand-in: 0/1 for success, the server's code for a refusal, -100
 * when the server can't be reached, each with the text the screens show; the newer client's
 * look-ups (WebServiceClient), and leaving a conference (ConferenceUtils).
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    /**
     * Started before each test and stopped after it, so a deleted or created conference does not
     * reach the next test.
     */
    private CmsStandin cms;

    private String server;

    /**
     * The same instance every time, so a login made in one test can still be in effect in the
     * next.
     */
    private final WebService webService = WebService.GetWebServiceInstance();

    @Before
    public void startCms() throws Exception {
        cms = new CmsStandin("stubs/standin/cms-data.xml", "127.0.0.1");
        // start(0) lets the system choose a free port and returns it.
        server = "127.0.0.1:" + cms.start(0);
    }

    @After
    public void stopCms() {
        cms.stop();
    }

    @Test
    public void logInAndCreateConference() {
        // Login reports success as 0, while createConfernece reports it as 1.
        assertEquals(0, webService.Login(server, "alice", "alice123", null));
        assertTrue(webService.IsLogin());

        assertEquals(1, webService.createConfernece("Review", "Plans", "2030-01-01 10:00",
                "2030-01-01 11:00", "123456", "654321", "5", true, true, null));
        // The new conference's id is kept by WebService after the call; it is six digits.
        String confid = webService.GetLastCreateConfID();
        assertTrue(confid, confid.matches("\\d{6}"));

        assertEquals(0, webService.queryConference(server, confid, null));
        ConferenceBean conf = webService.getConferenceInfo().get(0);
        assertEquals("Review", conf.getTopic());
        assertEquals("alice", conf.getHoster());
        // The end time is given without seconds and comes back from the server with them added.
        assertEquals("2030-01-01 11:00:00", conf.getEndtime());
    }

    @Test
    public void refusedLogInIsReportedAndKeepsTheUserOut() {
        Context context = RuntimeEnvironment.getApplication();
        // A successful login comes first, so the later refusal is seen to end that session.
        assertEquals(0, webService.Login(server, "alice", "alice123", null));

        int code = webService.Login(server, "alice", "wrong", null);
        assertEquals(4012, code);
        assertFalse(webService.IsLogin());
        assertEquals(context.getString(R.string.servicecode_4012),
                WebService.GetWebServiceResultCode(context, code));
        // With the session ended, creating a conference fails with -100.
        assertEquals(-100, webService.createConfernece("Review", "", "2030-01-01 10:00",
                "2030-01-01 11:00", "123456", "654321", "5", true, true, null));
    }

    @Test
    public void serverDownGivesMinus100() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, webService.Login(server, "alice", "alice123", null));
        // Deleting works while the server runs, then every call, login included, gives -100 once
        // it is stopped.
        assertEquals(1, webService.deleteConference("100001", null));
        cms.stop();

        assertEquals(-100, webService.deleteConference("100002", null));
        assertEquals(-100, webService.queryDeptConference("alice"));
        assertEquals(-100, webService.Login(server, "alice", "alice123", null));
        assertFalse(webService.IsLogin());
        // -100 maps to the mobilecode__100 string, the text the screens show.
        assertEquals(context.getString(R.string.mobilecode__100),
                WebService.GetWebServiceResultCode(context, -100));
    }

    @Test
    public void lookUpsGiveThisLookUpsResult() {
        String port = V2Application.mServerPort;
        // WebServiceClient takes its port from the static mServerPort and its host from
        // setServerAddress, so the port is set here and put back in finally.
        V2Application.mServerPort = server.substring(server.indexOf(':') + 1);
        try {
            WebServiceClient client = WebServiceClient.getInstance();
            client.setServerAddress("127.0.0.1");
            assertEquals("Alice Liu", client.findUser("alice").getRealname());
            // An account the server doesn't know gives null rather than an exception.
            assertNull(client.findUser("dave"));
            assertEquals(0, webService.Login(server, "alice", "alice123", null));
            assertEquals("Alice Liu", webService.GetUserInfo("alice").getRealname());
            assertNull(webService.GetUserInfo("dave"));

            assertEquals(0, client.queryConfInfo("127.0.0.1", "100001"));
            assertEquals(1, client.getConfInfoList().size());
            cms.stop();
            // A failed query gives -100 and also empties the list the earlier query filled.
            assertEquals(-100, client.queryConfInfo("127.0.0.1", "100001"));
            assertTrue(client.getConfInfoList().isEmpty());
        } finally {
            V2Application.mServerPort = port;
        }
    }

    @Test
    public void quitReturnsOnceTheConferenceIsLeft() throws Exception {
        // The conference server serves the conferences held by the CMS server.
        McuStandin mcu = new McuStandin(cms);
        mcu.start();
        V2Application app = (V2Application) RuntimeEnvironment.getApplication();
        try {
            final List<Object> messages = new ArrayList<Object>();
            // Records the MsgType of each broadcast the application sends on MSG_BC.
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    messages.add(intent.getSerializableExtra("MsgType"));
                }
            }, new IntentFilter(V2Application.MSG_BC));
            // TryEnterConf only starts entering; success arrives later as a broadcast, which needs
            // the main loop to run.
            assertTrue(app.TryEnterConf("127.0.0.1", "100001", "Ann", "222222", null, null, app, null));
            assertTrue(messages.toString(), idleUntil(() -> messages.contains(Messages.Msg_ConfEnterSuccess)));

            // quit waits until the conference is left, so it runs on its own thread while this
            // thread keeps the main loop running for the replies.
            FutureTask<Boolean> quit = new FutureTask<Boolean>(() -> new ConferenceUtils().quit());
            new Thread(quit).start();
            assertTrue(idleUntil(quit::isDone));
            assertTrue(quit.get());
        } finally {
            // The conference is released and the server stopped even when an assert fails.
            app.ReleaseConf();
            mcu.stop();
        }
    }

    /** Runs the main loop until the condition holds, for at most 10 s. */
    private static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The 20 ms sleep gives the network threads time between idles; the main loop runs posted
        // tasks only when idle() is called.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
