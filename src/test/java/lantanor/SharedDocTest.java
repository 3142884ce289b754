/*
 * Tests shared documents against a scripted server and file server. setUp makes another
 * participant chair, shares a two-page document built from image files, enters the room, waits for
 * the share toast and opens the document tab. The participant then drives the share through raw iq
 * stanzas built by present. The checks read the page view's drawable size, the blue rectangles it
 * draws onto a recording canvas, and its image matrix. Page files come from a temporary folder,
 * while the app's own page cache lives in a fixed folder that lasts across tests.
 */
package lantanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import calreno.shareddoc.SharedDocManager;

import com.v2.R;

import host.AppTestBase;
import host.Participant;

/**
 * Shared documents in the room: the document tab lists them with their pages and shows the page
 * the presenter (Ben, a plain connection) goes to, with his labels, until he ends it; zoom, pan
 * and the arrows; the whiteboard; pages that cannot be had.
 */
public class SharedDocTest extends AppTestBase {

    /**
     * Holds the page images, and JUnit deletes them after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * The chair made in setUp; it leaves in tearDown.
     */
    private Participant ben;

    /** plan.ppt: a page of 300x200, then one of 120x240. */
    private String plan;

    /**
     * The room activity returned on entering, from which the page view, the manager and the
     * document controller are read.
     */
    private ConfRoomActivity room;

    @Before
    public void setUp() throws Exception {
        ben = FileTransferTest.chair(driver);
        // share returns the document's JID, which present puts into every request and which the
        // manager uses to look documents up.
        plan = driver.mcu.docs.share("100001", "D:\\docs\\plan.ppt", page(300, 200), page(120, 240));
        room = FileTransferTest.enter(driver);
        // The share toast is awaited before the tab is opened, so the room already knows the
        // document when the tab shows.
        assertTrue(driver.runUntil(() -> driver.showedToast(room.getString(R.string.server_shareddoc)), 5000));
        driver.tap("radio_document");
    }

    @After
    public void tearDown() {
        ben.leave();
    }

    /** An image file of this size, a page to share. */
    private File page(int width, int height) throws Exception {
        File file = folder.newFile();
        // A fresh TYPE_INT_RGB image is all black; only its size matters, because the tests
        // identify pages as WxH.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Ben's request to the file server: a query of this namespace and type holding this info. */
    private void present(String namespace, String type, String info) {
        // The iq id repeats the type, the namespace gets the v2tech: prefix, and the info always
        // holds the document JID followed by the given elements.
        ben.send("<iq type='set' id='" + type + "' to='" + FileTransferTest.fileServer(ben) + "'><query xmlns='v2tech:"
                + namespace + "' type='" + type + "'><info><jid>" + plan + "</jid>" + info + "</info></query></iq>");
    }

    private ImageViewTouch page() {
        return (ImageViewTouch) room.findViewById(R.id.mImageView);
    }

    /** The size of the page shown, as WxH ("none" if none). */
    private String shown() {
        // Reads page() and its drawable on each call, because the view may change drawables
        // between polls.
        return page().getDrawable() == null ? "none"
                : page().getDrawable().getIntrinsicWidth() + "x" + page().getDrawable().getIntrinsicHeight();
    }

    /** The rectangles drawn over the page, in blue, by the page view. */
    private List<RectF> blueRectangles() {
        // Draws the view onto a fresh canvas of the view's size, which Robolectric's shadow
        // records. Only rectangles painted exactly Color.BLUE are kept, so any other drawing is
        // ignored.
        Canvas canvas = new Canvas(Bitmap.createBitmap(page().getWidth(), page().getHeight(), Bitmap.Config.ARGB_8888));
        page().draw(canvas);
        List<RectF> drawn = new ArrayList<RectF>();
        for (int i = 0; i < shadowOf(canvas).getRectPaintHistoryCount(); i++) {
            if (shadowOf(canvas).getDrawnRect(i).paint.getColor() == Color.BLUE) {
                drawn.add(shadowOf(canvas).getDrawnRect(i).rect);
            }
        }
        return drawn;
    }

    private float[] matrix() {
        // Copies the 3x3 image matrix into a row-major array so it can be indexed with the Matrix
        // constants.
        float[] values = new float[9];
        page().getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void theTabShowsThePresentersPagesAndLabelsUntilTheDocumentEnds() {
        // The list shows the name, then one line per page numbered from 1, while pageno in
        // requests counts from 0: pageno 1 is the second page, 120x240.
        assertTrue(driver.screen().contains("sharedoc_list_page: plan.ppt\nsharedoc_list_page: Page:1\nsharedoc_list_page: Page:2"));
        assertTrue(driver.runUntil(() -> shown().equals("300x200"), 5000));

        present("doc:share", "change", "<pageno>1</pageno>");
        assertTrue(driver.runUntil(() -> shown().equals("120x240"), 5000));
        assertTrue(blueRectangles().isEmpty());
        // a rectangle in blue (decimal BGR) from (10, 10) to (110, 230) of the page, drawn where the page shows it
        present("object:share", "create", "<pageno>1</pageno><object><name>r1</name><color>16711680</color><type>rect</type>"
                + "<points><point x='10' y='10'/><point x='110' y='230'/></points></object>");
        assertTrue(driver.runUntil(() -> blueRectangles().size() == 1, 5000));
        RectF label = new RectF(10, 10, 110, 230);
        // Maps the label's page coordinates through the image matrix to find where it should be
        // drawn, which must match the drawn rectangle to within 0.01.
        page().getImageMatrix().mapRect(label);
        RectF drawn = blueRectangles().get(0);
        assertArrayEquals(new float[] { label.left, label.top, label.right, label.bottom },
                new float[] { drawn.left, drawn.top, drawn.right, drawn.bottom }, 0.01f);
        present("object:share", "delete", "<pageno>1</pageno><object><name>r1</name></object>");
        assertTrue(driver.runUntil(() -> blueRectangles().isEmpty(), 5000));

        present("doc:share", "end", "");
        assertTrue(driver.runUntil(() -> driver.showedToast(room.getString(R.string.server_close_shareddoc)), 5000));
        // Ending the share hides the document layout, and the screen shows the user list again.
        assertEquals(View.GONE, room.findViewById(R.id.docmode_layout).getVisibility());
        assertTrue(driver.screen().contains("userlist_username: Ben"));
    }

    /** Asserts that the page has moved this far from where it was. */
    private void assertMoved(float[] from, float dx, float dy) {
        // Only the translation entries are compared; scale is checked separately.
        assertEquals(from[Matrix.MTRANS_X] + dx, matrix()[Matrix.MTRANS_X], 0.01f);
        assertEquals(from[Matrix.MTRANS_Y] + dy, matrix()[Matrix.MTRANS_Y], 0.01f);
    }

    private void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are zero, leaving only the action and the position
        // to matter.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void zoomPanAndArrowsMoveThePageAndTheWhiteboardOpens() throws Exception {
        present("doc:share", "change", "<pageno>1</pageno>");
        assertTrue(driver.runUntil(() -> shown().equals("120x240"), 5000));
        for (int i = 0; i < 4; i++) {
            driver.tap("zoomIn");
        }
        // Each zoom-in multiplies the scale by 1.25, so four taps give about 2.441.
        assertEquals(1.25f * 1.25f * 1.25f * 1.25f, page().getCurrentScale(), 0.001f);
        float[] zoomed = matrix();
        driver.tap("lift");
        driver.tap("up");
        // The lift and up buttons move the page by -30 on each axis, and right and bottom then
        // bring it back to where it was.
        assertMoved(zoomed, -30, -30);
        driver.tap("right");
        driver.tap("bottom");
        assertMoved(zoomed, 0, 0);
        View area = room.findViewById(R.id.popshared);
        touch(area, MotionEvent.ACTION_DOWN, 40, 60);
        touch(area, MotionEvent.ACTION_MOVE, 20, 50);
        touch(area, MotionEvent.ACTION_UP, 20, 50);
        // A drag from (40, 60) to (20, 50) moves the page by the same (-20, -10).
        assertMoved(zoomed, -20, -10);
        for (int i = 0; i < 5; i++) {
            driver.tap("zoomOut");
        }
        // Five zoom-outs after four zoom-ins land on exactly 1, so the extra tap does not take the
        // scale below 1.
        assertEquals(1f, page().getCurrentScale(), 0.001f);

        driver.mcu.docs.share("100001", "wbSharing");
        // A whiteboard share shows a 320x240 page and is listed under the whiteboard string.
        assertTrue(driver.runUntil(() -> shown().equals("320x240"), 5000));
        assertTrue(driver.screen().contains("sharedoc_list_page: " + room.getString(R.string.white_board_share)));
    }

    @Test
    public void aPageTheServerLacksOrThatCannotBeUnpackedIsNotShown() throws Exception {
        assertTrue(driver.runUntil(() -> shown().equals("300x200"), 5000));
        present("doc:share", "change", "<pageno>7</pageno>");
        driver.run(2500);
        // Page 7 does not exist, so after 2.5 seconds the old page still shows and the manager
        // holds page 7 as not complete.
        assertEquals("300x200", shown());
        assertFalse(room.app.mSharedManager.FindDocByJid(plan).FilePageComplete(7));

        // page 1's bitmap cannot be written: a folder that holds a file stands where it goes
        String key = plan.substring(plan.indexOf('/') + 1);
        // The cache key is the part of the JID after the first slash, and a page's bitmap goes to
        // key/key_1.bmp under the shared-doc folder.
        File blocked = new File(SharedDocManager.GetSharedDocPath() + key + "/" + key + "_1.bmp");
        blocked.delete();   // left by an earlier test: the cache folder outlives a test
        // A folder holding a file takes the bitmap's path, so writing the page fails; the file
        // inside also stops a plain delete of that folder.
        assertTrue(new File(blocked, "x").mkdirs());
        try {
            present("doc:share", "change", "<pageno>1</pageno>");
            driver.run(2500);
            assertEquals("300x200", shown());
            assertFalse(room.app.mSharedManager.FindDocByJid(plan).FilePageComplete(1));
            // This failure must not be reported as a file that is too big.
            assertFalse(driver.showedToast(room.getString(R.string.shareddoc_filetoobig)));
        } finally {
            // Removes the blocker even when an assertion failed, so the retry below and later
            // tests can write the page.
            assertTrue(new File(blocked, "x").delete() && blocked.delete());
        }
        // With the path free again, the same request now shows the page.
        present("doc:share", "change", "<pageno>1</pageno>");
        assertTrue(driver.runUntil(() -> shown().equals("120x240"), 5000));
    }

    @Test
    public void thePageShownAgainStaysAndANameWithoutAFolderIsListed() throws Exception {
        assertTrue(driver.runUntil(() -> shown().equals("300x200"), 5000));
        String path = room.app.mSharedManager.FindDocByJid(plan).GetDocPageName(0);
        // Showing the same page twice in a row keeps it shown and raises no too-big toast.
        room.docController.showDocument("plan.ppt", path, 0);
        room.docController.showDocument("plan.ppt", path, 0);
        assertEquals("300x200", shown());
        assertFalse(driver.showedToast(room.getString(R.string.shareddoc_filetoobig)));

        // A name with no folder part is still listed under that name.
        driver.mcu.docs.share("100001", "notes.ppt", page(100, 100));
        assertTrue(driver.runUntil(() -> driver.screen().contains("sharedoc_list_page: notes.ppt"), 5000));
    }
}
