package com.v2.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.v2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CmsStandin;

/**
 * The status replies the older screens (Login, CreatMeeting, MeetingAdd) rest on, through
 * WebService against the CMS stand-in: 0/1 for success, the server's code for a refusal, -100
 * when the server can't be reached, each with the text the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    private CmsStandin cms;

    private String server;

    private final WebService webService = WebService.GetWebServiceInstance();

    @Before
    public void startCms() throws Exception {
        cms = new CmsStandin("stubs/standin/cms-data.xml", "127.0.0.1");
        server = "127.0.0.1:" + cms.start(0);
    }

    @After
    public void stopCms() {
        cms.stop();
    }

    @Test
    public void logInAndCreateConference() {
        assertEquals(0, webService.Login(server, "alice", "alice123", null));
        assertTrue(webService.IsLogin());

        assertEquals(1, webService.createConfernece("Review", "Plans", "2030-01-01 10:00",
                "2030-01-01 11:00", "123456", "654321", "5", true, true, null));
        String confid = webService.GetLastCreateConfID();
        assertTrue(confid, confid.matches("\\d{6}"));

        assertEquals(0, webService.queryConference(server, confid, null));
        ConferenceBean conf = webService.getConferenceInfo().get(0);
        assertEquals("Review", conf.getTopic());
        assertEquals("alice", conf.getHoster());
        assertEquals("2030-01-01 11:00:00", conf.getEndtime());
    }

    @Test
    public void refusedLogInIsReportedAndKeepsTheUserOut() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, webService.Login(server, "alice", "alice123", null));

        int code = webService.Login(server, "alice", "wrong", null);
        assertEquals(4012, code);
        assertFalse(webService.IsLogin());
        assertEquals(context.getString(R.string.servicecode_4012),
                WebService.GetWebServiceResultCode(context, code));
        assertEquals(-100, webService.createConfernece("Review", "", "2030-01-01 10:00",
                "2030-01-01 11:00", "123456", "654321", "5", true, true, null));
    }

    @Test
    public void serverDownGivesMinus100() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, webService.Login(server, "alice", "alice123", null));
        assertEquals(1, webService.deleteConference("100001", null));
        cms.stop();

        assertEquals(-100, webService.deleteConference("100002", null));
        assertEquals(-100, webService.Login(server, "alice", "alice123", null));
        assertFalse(webService.IsLogin());
        assertEquals(context.getString(R.string.mobilecode__100),
                WebService.GetWebServiceResultCode(context, -100));
    }
}
