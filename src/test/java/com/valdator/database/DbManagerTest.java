/*
 * Tests the annotation-driven DbManager against real SQLite tables. It saves objects as inserts or
 * updates and reads them back through Selector queries, by primary key and by counts. It also
 * deletes them and converts booleans, dates and doubles on the way. Each test gets a new manager
 * on test.db and creates its tables with raw SQL. The tables are created without IF NOT EXISTS,
 * which relies on each test starting from a fresh database. The raw SQL also writes rows in forms
 * save does not, to check the read side alone.
 */
package com.valdator.database;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbManagerTest {

    /**
     * Each column type under test appears once here: a boxed Integer key, text, a Boolean kept in
     * a TEXT column, a Date and a Double.
     */
    @TableMapping("note")
    public static class Note {
        @ColumnMapping(column = "id", isPK = true)
        Integer id;
        @ColumnMapping(column = "title")
        String title;
        @ColumnMapping(column = "done")
        Boolean done;
        @ColumnMapping(column = "created")
        Date created;
        @ColumnMapping(column = "score")
        Double score;
    }

    @TableMapping("tag")
    public static class Tag {
        /**
         * The key has no column name, so the field name id is used; as a primitive long it starts
         * at 0 on a new object.
         */
        @ColumnMapping(isPK = true)
        long id;
        @ColumnMapping(column = "name")
        String name;
    }

    private DbManager dbManager;
    private SQLiteDatabase db;

    @Before
    public void createTable() {
        dbManager = new DbManager(RuntimeEnvironment.getApplication(), "test.db", 1);
        db = dbManager.getSQLiteOpenHelper().getWritableDatabase();
        // done and created are TEXT columns, so the manager has to convert Booleans and Dates to
        // and from text.
        db.execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, done TEXT, created TEXT, score REAL)");
        db.execSQL("CREATE TABLE tag (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    }

    private Note note(String title, boolean done) {
        Note note = new Note();
        note.title = title;
        note.done = done;
        // 1000L makes the product a long: 1000·3600·24·365·30 = 946,080,000,000 ms after the
        // epoch, which would overflow an int.
        note.created = new Date(1000L * 3600 * 24 * 365 * 30);
        return note;
    }

    @Test
    public void saveInsertsOrUpdatesFindReadsBackAndDeleteRemoves() {
        // Notes built without an id are inserted; saving one that has an id later updates it.
        dbManager.save(note("first", true));
        dbManager.save(note("second", false));

        List<Note> notes = dbManager.findAll(new Selector().from(Note.class).orderBy("id"));
        assertEquals(2, notes.size());
        Note first = notes.get(0);
        assertEquals("first", first.title);
        assertTrue(first.done);
        assertFalse(notes.get(1).done);
        // A freshly built note has the same date, so the Date survives the round trip to the
        // millisecond.
        assertEquals(note("x", true).created, first.created);

        first.title = "renamed";
        dbManager.save(first);
        assertEquals("renamed", dbManager.getByPK(Note.class, first.id).title);
        assertEquals(1, dbManager.count(new Selector().from(Note.class).where("title", "=", "second")));

        dbManager.delete(first);
        assertNull(dbManager.getByPK(Note.class, first.id));
        assertEquals(1, dbManager.countAll(Note.class));
    }

    @Test
    public void readsZeroOneFlagsNullDatesAndDoublesAndFiltersAfterANullCondition() {
        // These raw rows store done as the integers 1 and 0 and leave created null, forms that
        // save itself never writes.
        db.execSQL("INSERT INTO note (title, done, score) VALUES (?, ?, ?)", new Object[]{"raw", 1, 2.5});
        db.execSQL("INSERT INTO note (title, done, score) VALUES (?, ?, ?)", new Object[]{"raw", 0, 1.5});
        dbManager.save(note("dated", true));

        // The dated note is dropped by the null-date condition and both raw rows pass the title
        // check, leaving two rows.
        List<Note> notes = dbManager.findAll(new Selector().from(Note.class)
                .where("created", "is", null).and("title", "=", "raw").orderBy("id"));
        assertEquals(2, notes.size());
        assertTrue(notes.get(0).done);
        assertFalse(notes.get(1).done);
        assertNull(notes.get(0).created);
        // A delta of 0 demands the exact stored double.
        assertEquals(2.5, notes.get(0).score, 0);
    }

    @Test
    public void savesAPrimitiveKeyNamedByItsFieldAsANewRowThenUpdatesIt() {
        Tag tag = new Tag();
        tag.name = "news";
        dbManager.save(tag);

        Tag saved = dbManager.findFirst(Tag.class);
        // AUTOINCREMENT gives the first row id 1, so the key of 0 was treated as new and not
        // written as a real value.
        assertEquals(1, saved.id);
        saved.name = "sport";
        dbManager.save(saved);
        assertEquals("sport", dbManager.getByPK(Tag.class, saved.id).name);
        // The count of 1 shows the second save updated the row rather than adding one.
        assertEquals(1, dbManager.countAll(Tag.class));
    }
}
