/*
 * Robolectric tests for small helpers. They check that Config values survive a static reset and a
 * new Config, and that SqlUtil builds column lists and creates and drops a table twice without
 * error. They also check that MmUtil turns a time into a file name and back.
 */
package com.caldazo.alch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldazo.alch.config.Config;
import com.caldazo.alch.manager.MmUtil;
import com.caldazo.base.utils.SqlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Before
    public void setUp() {
        TestStatics.reset();
    }

    @Test
    public void configStoresAndReadsBack() {
        Config config = new Config(RuntimeEnvironment.getApplication());
        config.putInt("count", 7);
        config.putBoolean("first", false);
        config.putString("user", "abc");
        // The reset and new Config between writing and reading mean the values must come back from
        // storage, not from the first object.
        TestStatics.reset();
        config = new Config(RuntimeEnvironment.getApplication());
        assertEquals(7, config.getInt("count", 0));
        assertFalse(config.getBoolean("first", true));
        assertEquals("abc", config.getString("user", null));
        // A key never written returns the default passed in.
        assertEquals("none", config.getString("missing", "none"));
    }

    @Test
    public void sqlCreatesAndDropsTable() {
        // buildColumes joins the name-plus-type pieces with a comma and a space.
        assertEquals("a TEXT, b INTEGER", SqlUtil.buildColumes("a" + SqlUtil.TYPE_TEXT, "b" + SqlUtil.TYPE_INT));
        // create(null) opens an in-memory database that is gone after close.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        String columns = SqlUtil.buildColumes("id" + SqlUtil.TYPE_KEY, "name" + SqlUtil.TYPE_TEXT);
        SqlUtil.createTable(db, "files", columns);
        // A second create of the same table must not throw, just like the second drop below.
        SqlUtil.createTable(db, "files", columns);
        assertTrue(hasTable(db, "files"));
        // Inserting only a name checks that the table takes rows with id left out.
        db.execSQL("INSERT INTO files (name) VALUES ('x')");
        SqlUtil.dropTable(db, "files");
        assertFalse(hasTable(db, "files"));
        SqlUtil.dropTable(db, "files");
        db.close();
    }

    @Test
    public void dateNames() {
        long time = 1646481617345L;
        // The file name keeps whole seconds only, so 1646481617345 comes back as 1646481617000.
        assertEquals(time / 1000 * 1000, MmUtil.getDateTime(MmUtil.getDateFileName(time)));
        // A name that can't be parsed gives 0.
        assertEquals(0, MmUtil.getDateTime("garbage"));
        // Expected in the yyyy年MM月dd日 pattern with the default time zone and locale.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(time), MmUtil.getDateShowName(time));
    }

    private static boolean hasTable(SQLiteDatabase db, String name) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{name});
        try {
            // moveToFirst is true only if sqlite_master lists a table by that name; finally closes
            // the cursor either way.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}
