/*
 * Tests DBTool's ad table on the application context: one row per ggid, lookups by state, style
 * and package, the path and state updates, and IfTwoInfors's check of the cached files. setUp
 * empties the table because the singleton keeps its database between tests.
 */
package yw.mz.game.b.db;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import yw.mz.game.b.net.jsons.bean.MZBeanData;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.util.constant;

@RunWith(RobolectricTestRunner.class)
public class DBToolTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private DBTool db;

    @Before
    public void setUp() {
        db = DBTool.getInstance(app);
        db.deleteAll();
    }

    private void row(String id, String pkg, String movie, String state) {
        ContentValues cv = new ContentValues();
        cv.put("ggid", id);
        // Every row has style 3, so getDateToBean(3) can match a row while getDateToBean(4) never
        // does.
        cv.put("style", "3");
        cv.put("appPackageName", pkg);
        cv.put("movie_files", movie);
        cv.put("states", state);
        assertTrue(db.insert(cv, id));
    }

    @Test
    public void keepsOneRowPerIdAndFindsByStateStyleAndPackage() {
        row("1", "com.a", "", DBTool.stateNoPlay);
        // A second insert with the same id replaces the first row: the no-argument lookup then
        // finds no ready row.
        row("1", "com.a", "", DBTool.stateNoFilePathNoPlay);
        row("2", "com.b", "", DBTool.stateNoFilePathNoPlay);
        assertNull(db.getDateToBean());
        // The style lookup also returns rows that have no file yet, starting with id 1.
        assertEquals("1", db.getDateToBean(3).getId());

        assertTrue(db.updateFilePath("/v/1.mp4", "1"));
        assertTrue(db.updateState("1", DBTool.stateNoPlay));
        MZBeanData next = db.getDateToBean();
        assertEquals("/v/1.mp4", next.getMovie_files());
        // The ready lookup also stores the returned bean in PubBean as the current ad.
        assertSame(next, PubBean.getInstance().getGgId());
        // Once id 1 is ready, the style lookup moves on to id 2.
        assertEquals("2", db.getDateToBean(3).getId());
        assertNull(db.getDateToBean(4));

        // The package lookup ignores the spaces around the name.
        assertEquals("2", db.hasPackage("  com.b ").getId());
        assertNull(db.hasPackage("com.c"));
        assertTrue(db.remoeById("1"));
        assertNull(db.getDateToBean());
        assertTrue(db.deleteAll());
        assertNull(db.hasPackage("com.b"));
    }

    @Test
    public void twoReadyNeedsTheFolderAndBothUnplayedFiles() throws Exception {
        File dir = new File(constant.getMovePath(app));
        row("1", "com.a", dir + "/1.mp4", DBTool.stateNoPlay);
        row("2", "com.b", dir + "/2.mp4", DBTool.stateNoPlay);
        // Two ready rows are not enough while the movie folder is missing.
        assertFalse(db.IfTwoInfors(app));
        assertTrue(dir.mkdirs() && new File(dir, "1.mp4").createNewFile());
        // One file present is still not enough; both files must exist.
        assertFalse(db.IfTwoInfors(app));
        assertTrue(new File(dir, "2.mp4").createNewFile());
        assertTrue(db.IfTwoInfors(app));
        // Marking one row played drops the ready count below two.
        db.updateState("2", DBTool.stateIsPlay);
        assertFalse(db.IfTwoInfors(app));
    }
}
