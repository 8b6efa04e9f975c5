/*
 * SQLite helper for downloaded papers: one table with an integer id and six text columns for each
 * paper's pdf, link, directory, name, image and date. The constructor opens database version 1,
 * onCreate creates the table, and onUpgrade drops and recreates it, so stored rows do not survive
 * a version change. insertdata writes one NewsDataSet and getAllDowldPaper reads every row back,
 * mapping columns by position. The column order in the CREATE statement and the indexes in the
 * reader must therefore change together.
 */
package com.galrarel.epapers.NewDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrarel.epapers.Response.NewsDataSet;

import java.util.ArrayList;
import java.util.List;

public class NewsPaperDB extends SQLiteOpenHelper {
    public final static int DATABASE_VERSION = 1;
    public static String DATABASE_NAME = "newsDB";
    public static final String ID = "id";
    public static final String NEWSPDF = "newsPdf";
    public static final String NEWSLINK = "newslink";
    public static final String NEWSDIRECTORY = "newsdirectory";
    public static final String NEWSNAME = "newsname";
    public static final String NEWSIMAGE = "newsimage";
    public static final String NEWSDATE = "newsdate";
    public static final String TABLE_NAME = "tbl_paper_dwlfile";

    Context context;
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * The column order sets the indexes getAllDowldPaper reads: 0 id, 1 newsPdf, 2 newslink, 3
     * newsdirectory, 4 newsname, 5 newsimage, 6 newsdate.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    ID + " INTEGER PRIMARY KEY," +
                    NEWSPDF + TEXT_TYPE + COMMA_SEP +
                    NEWSLINK + TEXT_TYPE + COMMA_SEP +
                    NEWSDIRECTORY + TEXT_TYPE + COMMA_SEP +
                    NEWSNAME + TEXT_TYPE + COMMA_SEP +
                    NEWSIMAGE + TEXT_TYPE + COMMA_SEP +
                    NEWSDATE + TEXT_TYPE +
                    " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    public NewsPaperDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table before recreating it, which discards every saved paper.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * Returns SQLite's new row id, or -1 on failure. The id column is left out so that the primary
     * key is assigned.
     */
    public long insertdata(NewsDataSet newsDataSet) {
        long id;
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(NewsPaperDB.NEWSPDF, newsDataSet.getNewsPdf());
        contentValues.put(NewsPaperDB.NEWSNAME, newsDataSet.getNewsname());
        contentValues.put(NewsPaperDB.NEWSDATE, newsDataSet.getDate());
        contentValues.put(NewsPaperDB.NEWSLINK, newsDataSet.getNewslink());
        contentValues.put(NewsPaperDB.NEWSDIRECTORY, newsDataSet.getDirectory());
        contentValues.put(NewsPaperDB.NEWSIMAGE, newsDataSet.getNewsimage());

        id = db.insert(TABLE_NAME, null, contentValues);
        // Each insert closes the database it opened.
        db.close();
        return id;
    }

    public List<NewsDataSet> getAllDowldPaper() {
        List<NewsDataSet> paperList = new ArrayList<NewsDataSet>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // With an empty table moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                NewsDataSet newsDataSet = new NewsDataSet();
                // The indexes follow the schema order, not the order of the setters: for example,
                // name is column 4 and date is column 6. The id in column 0 is not copied because
                // NewsDataSet has no id field.
                newsDataSet.setNewsPdf(cursor.getString(1));
                newsDataSet.setNewsname(cursor.getString(4));
                newsDataSet.setDate(cursor.getString(6));
                newsDataSet.setNewslink(cursor.getString(2));
                newsDataSet.setDirectory(cursor.getString(3));
                newsDataSet.setNewsimage(cursor.getString(5));

                paperList.add(newsDataSet);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return paperList;
    }

}
