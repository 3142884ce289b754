package lantanor;

import static lantanor.RoomControlTest.tapUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import com.v2.R;

import host.AppDriver;
import host.AppTestBase;
import host.Participant;

/**
 * File transfer in the room: sending a file to one participant and to all, the chair's ban on it,
 * and downloading a received file from the file list. Ben, the chair, is a plain connection.
 */
public class FileTransferTest extends AppTestBase {

    private Participant ben;

    @Before
    public void setUp() throws Exception {
        // Ben enters before Ann, so the room has a chair before the app arrives.
        ben = chair(driver);
    }

    @After
    public void tearDown() {
        // Each test gets a new Ben, so the old connection is closed here.
        ben.leave();
    }

    /** Mounts the storage, starts the conference server and connects Ben, the chair (password 111111). */
    static Participant chair(AppDriver driver) throws Exception {
        // Storage is mounted before the app starts, because chosen files and downloads live in the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        driver.startMcu();
        return new Participant("100001", "111111", "Ben");
    }

    /** Enters conference 100001 as Ann, as a user does, once Ben is listed. */
    static ConfRoomActivity enter(AppDriver driver) {
        ConfRoomActivity room = EnterLeaveTest.enter(driver, "Ann");
        assertTrue(driver.runUntil(() -> EnterLeaveTest.listed(driver, "Ben"), 5000));
        return room;
    }

    /**
     * Ben's file server: confId{confId}@slavefs_N.machineN.v2c. (He reads its answers through the
     * query provider the app's IQProcessor registers.)
     */
    static String fileServer(Participant participant) {
        // Takes the service part after the @ of Ben's room and swaps slavemcu for slavefs. A room
        // at slavemcu_N.machineN.v2c gives 100001{100001}@slavefs_N.machineN.v2c.
        return "100001{100001}@" + participant.room.split("@")[1].replace("slavemcu", "slavefs");
    }

    static String text(String xml, String name) {
        // A non-greedy match returns the first element with that name, or null. For example,
        // text("<a><jid>x</jid></a>", "jid") gives "x".
        Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : null;
    }

    private void sendFileFromChooser() {
        // Picks the first file in the chooser, then btn_save sends it.
        driver.tapItem("listFiles", 0);
        driver.tap("btn_save");
    }

    @Test
    public void aFileGoesToOneParticipantOrToAllUnlessTheChairForbidsIt() throws Exception {
        ConfRoomActivity room = enter(driver);
        // "meeting notes" is 13 bytes, which the offer gives as size 13 and the file list as
        // 0.013k.
        Files.write(new File(Environment.getExternalStorageDirectory(), "notes.txt").toPath(), "meeting notes".getBytes());
        tapUser(driver, "Ben");
        driver.tap("user_item_pop_send_file");
        sendFileFromChooser();
        // Messages reach got through Smack's toXML, which double-quotes attributes, so these
        // checks quote that way.
        assertTrue(driver.runUntil(() -> ben.has("type=\"transfile\"", "<desc>notes.txt</desc>", "<size>13</size>"), 5000));
        String offer = ben.await("type=\"transfile\"");
        // Ben fetches the offered file by its jid. The reply's downloadurl must serve exactly the
        // bytes Ann sent.
        ben.send("<iq type='get' id='fetch' to='" + fileServer(ben) + "'><query xmlns='v2tech:file:transmit' type='fetch'>"
                + "<info><jid>" + text(offer, "jid") + "</jid><file>notes.txt</file></info></query></iq>");
        try (InputStream in = new URL(text(ben.await("id=\"fetch\""), "downloadurl")).openStream()) {
            assertEquals("meeting notes", new String(in.readAllBytes()));
        }
        // linearLayout_03 under the settings bar opens the file list. The sent file is listed with
        // Ann as sender.
        driver.tap("actionbar_setting");
        driver.tap("linearLayout_03");
        assertTrue(driver.runUntil(() -> driver.screen().contains("file_name: notes.txt\nfile_size: 0.013k\nsender_name: Ann"), 5000));

        // The uploading entry sends to everyone, which Ben receives as a grouptransfile message.
        driver.tap("uploading");
        sendFileFromChooser();
        assertTrue(driver.runUntil(() -> ben.has("type=\"grouptransfile\"", "<desc>notes.txt</desc>"), 5000));

        // The chair's file ban sets the app's forbid flag. After that, sending a file gives the
        // forbidden toast and leaves no popup open.
        ben.request("set", ben.room, "conf:chairadv", "<adv type='file'><value>disable</value></adv>");
        assertTrue(driver.runUntil(() -> room.app.isTransferFileForbid(), 5000));
        tapUser(driver, "Ben");
        driver.tap("user_item_pop_send_file");
        assertEquals(room.getString(R.string.file_transfer_forb_by_boss), driver.toast());
        assertNull(driver.popup());
    }

    @Test
    public void aReceivedFileIsDownloadedFromTheFileList() throws Exception {
        ConfRoomActivity room = enter(driver);
        offerReport();
        assertTrue(driver.runUntil(() -> !room.fileItems.isEmpty(), 5000));
        driver.tap("actionbar_setting");
        driver.tap("linearLayout_03");
        assertTrue(driver.screen().contains("file_name: report.txt\nfile_size: 0.006k\nsender_name: Ben"));
        driver.view("file_down").performClick();
        // Right after the click the label reads downloading, and it changes to downloaded once the
        // file is saved.
        assertEquals(room.getString(R.string.downloading), driver.<TextView>view("file_down_tv").getText().toString());
        assertTrue(driver.runUntil(() -> driver.screen().contains("file_down_tv: " + room.getString(R.string.downloaded)), 5000));
        assertEquals(room.getString(R.string.download_complete), driver.toast());
        // Downloads are saved under a folder named after the conference id in external storage.
        File downloaded = new File(Environment.getExternalStorageDirectory(), "100001/report.txt");
        assertEquals("report", new String(Files.readAllBytes(downloaded.toPath())));
    }

    /** Ben uploads report.txt ("report") to his file server and offers it to Ann. */
    private void offerReport() throws Exception {
        // The create query asks for an upload slot for 6 bytes ("report"). The reply carries the
        // uploadurl and the file's jid.
        ben.send("<iq type='get' id='create' to='" + fileServer(ben) + "'><query xmlns='v2tech:file:transmit' type='create'>"
                + "<info><size>6</size><file>C:\\report.txt</file><time>10:00</time></info></query></iq>");
        String slot = ben.await("id=\"create\"");
        String delimiter = "----------061404114210009\r\n";
        Matcher address = Pattern.compile("//(.*):(\\d+)(/.*)").matcher(text(slot, "uploadurl"));
        assertTrue(address.find());
        // A raw HTTP/1.0 multipart POST with the parts FileJID, file and EndProtect. Each
        // delimiter line is "--" followed by the boundary declared in the header. The socket
        // closes without reading a response.
        try (Socket upload = new Socket(address.group(1), Integer.parseInt(address.group(2)))) {
            upload.getOutputStream().write(("POST " + address.group(3) + " HTTP/1.0\r\n"
                    + "Content-Type: multipart/form-data; boundary=--------061404114210009\r\n\r\n"
                    + delimiter + "Content-Disposition: form-data; name=\"FileJID\"\r\n\r\n" + text(slot, "jid") + "\r\n"
                    + delimiter + "Content-Disposition: form-data; name=\"file\"; filename=\"a\"\r\n\r\nreport\r\n"
                    + delimiter + "Content-Disposition: form-data; name=\"EndProtect\"\r\n\r\nwhoknows\r\n" + delimiter).getBytes());
        }
        // The offer is sent only after the server reports the upload complete, so Ann never gets
        // an offer for a file that is not there yet.
        assertNotNull(ben.await("type='complete'"));
        // A transfile message to Ann's room nickname, carrying the file's jid, name and size, puts
        // it on her file list.
        ben.send("<message to='" + ben.room + "/Ann' type='transfile'><body>report.txt</body><x xmlns='v2tech:x:oob'><jid>"
                + text(slot, "jid") + "</jid><desc>report.txt</desc><size>6</size></x></message>");
    }

    private int background(int row) {
        // The color of the row's background drawable, either gray or transparent.
        return ((ColorDrawable) driver.<ListView>view("listFiles").getChildAt(row).getBackground()).getColor();
    }

    @Test
    public void onlyTheChosenFileIsGrayAndAFailedDownloadIsOfferedAgain() throws Exception {
        ConfRoomActivity room = enter(driver);
        File storage = Environment.getExternalStorageDirectory();
        Files.write(new File(storage, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(storage, "b.txt").toPath(), "b".getBytes());
        tapUser(driver, "Ben");
        driver.tap("user_item_pop_send_file");
        // After row 0 and then row 1 are tapped, only the last choice is gray and row 0 goes back
        // to transparent.
        driver.tapItem("listFiles", 0);
        driver.tapItem("listFiles", 1);
        assertEquals(Color.TRANSPARENT, background(0));
        assertEquals(Color.GRAY, background(1));
        driver.back();

        // the file cannot be written: a folder stands where it goes
        File blocked = new File(storage, "100001/report.txt");
        // Any leftover file is deleted first so that mkdirs can put a folder at that exact path.
        blocked.delete();
        assertTrue(blocked.mkdirs());
        try {
            offerReport();
            assertTrue(driver.runUntil(() -> !room.fileItems.isEmpty(), 5000));
            driver.tap("actionbar_setting");
            driver.tap("linearLayout_03");
            driver.view("file_down").performClick();
            // After the failed write, the download button shows again so the file can be fetched
            // once more.
            assertTrue(driver.runUntil(() -> driver.<View>view("file_down").getVisibility() == View.VISIBLE, 5000));
            assertEquals(room.getString(R.string.trans_file_failed), driver.toast());
        } finally {
            // Runs even when an assertion fails, so the folder never blocks later downloads.
            // delete removes only an empty folder.
            assertTrue(blocked.delete());
        }
    }
}
