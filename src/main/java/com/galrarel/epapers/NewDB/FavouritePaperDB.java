/*
 * SQLite helper that stores favourite papers in one table with an id and four text columns. The
 * constructor opens the named database at version 1, onCreate builds the table, and onUpgrade
 * drops and rebuilds it, so a version change discards all stored favourites. insertdata writes one
 * FavNewsDataSet and closes the database. getFav and getFavPdfWise look up one row by id or by pdf
 * value, and getAllFav reads every row into a list. Rows map to FavNewsDataSet by column position,
 * so the order in the CREATE statement must match the cursor indexes the readers use.
 */
package com.galrarel.epapers.NewDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrarel.epapers.Response.FavNewsDataSet;

import java.util.ArrayList;
import java.util.List;

public class FavouritePaperDB extends SQLiteOpenHelper {
    /**
     * Raising this number makes the helper call onUpgrade, which drops the table.
     */
    public final static int DATABASE_VERSION = 1;
    public static String DATABASE_NAME = "favnewsDB";
    public static final String ID = "id";
    public static final String NEWSPDF = "newsPdf";
    public static final String NEWSNAME = "newsname";
    public static final String NEWSCITY = "newscity";
    public static final String NEWSDATE = "newsdate";
    public static final String TABLE_NAME = "tbl_fav_paper_dwlfile";
    Context context;
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * id is the integer primary key, so SQLite assigns it when insertdata leaves it out. The
     * column order here fixes indexes 0 to 4 (id, pdf, name, city, date), which the readers rely
     * on.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    ID + " INTEGER PRIMARY KEY," +
                    NEWSPDF + TEXT_TYPE + COMMA_SEP +
                    NEWSNAME + TEXT_TYPE + COMMA_SEP +
                    NEWSCITY + TEXT_TYPE + COMMA_SEP +
                    NEWSDATE + TEXT_TYPE +

                    " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    public FavouritePaperDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table instead of migrating it, so every stored favourite is lost
        // on upgrade.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * Inserts one favourite and returns the new row id, or -1 when SQLite's insert fails. The
     * object's own id is not written, because the table assigns one.
     */
    public long insertdata(FavNewsDataSet favNewsDataSet) {
        long id;
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(FavouritePaperDB.NEWSPDF, favNewsDataSet.getNewsPdf());
        contentValues.put(FavouritePaperDB.NEWSNAME, favNewsDataSet.getNewsname());
        // The newsState value is kept in the newscity column, and the readers put it back into
        // newsState.
        contentValues.put(FavouritePaperDB.NEWSCITY, favNewsDataSet.getNewsState());
        contentValues.put(FavouritePaperDB.NEWSDATE, favNewsDataSet.getNewsdate());


        id = db.insert(TABLE_NAME, null, contentValues);
        // Closes the handle after each insert, so no open database is held between calls.
        db.close();
        return id;
    }

    /**
     * Fetches one favourite by its row id, or null when there is none. The id is read as text from
     * column 0 and parsed to int.
     */
    FavNewsDataSet getFav(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is passed as a bound argument, not spliced into the SQL.
        Cursor cursor = db.query(TABLE_NAME, new String[]{
                        FavouritePaperDB.ID,
                        FavouritePaperDB.NEWSPDF,
                        FavouritePaperDB.NEWSNAME,
                        FavouritePaperDB.NEWSCITY,
                        FavouritePaperDB.NEWSDATE},

                FavouritePaperDB.ID + "=?",
                new String[]{String.valueOf(id)},
                null, null, null, null);
        // An empty cursor means no row has this id, so the cursor is closed and null is returned.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // Column indexes follow the projection order: id, pdf, name, city, date. The id is read as
        // text and parsed, so "7" becomes 7.
        FavNewsDataSet newsDataSet = new FavNewsDataSet(
                Integer.parseInt(cursor.getString(0)),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4));
        cursor.close();
        return newsDataSet;
    }

    /**
     * Fetches a favourite by its newsPdf value. If several rows share that value, the first row
     * the cursor returns is used; null when there is none.
     */
    FavNewsDataSet getFavPdfWise(String newsPdf) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Binds the pdf value as an argument, so quotes inside it cannot change the query.
        // String.valueOf turns a null argument into the text "null", and that text is what gets
        // matched.
        Cursor cursor = db.query(TABLE_NAME, new String[]{
                        FavouritePaperDB.ID,
                        FavouritePaperDB.NEWSPDF,
                        FavouritePaperDB.NEWSNAME,
                        FavouritePaperDB.NEWSCITY,
                        FavouritePaperDB.NEWSDATE},

                FavouritePaperDB.NEWSPDF + "=?",
                new String[]{String.valueOf(newsPdf)},
                null, null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        FavNewsDataSet newsDataSet = new FavNewsDataSet(
                Integer.parseInt(cursor.getString(0)),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4));
        cursor.close();
        return newsDataSet;
    }

    public List<FavNewsDataSet> getAllFav() {
        List<FavNewsDataSet> favList = new ArrayList<FavNewsDataSet>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // With an empty table moveToFirst is false and an empty list is returned. Otherwise each
        // pass copies columns 0 to 4 by position until moveToNext reports no more rows.
        if (cursor.moveToFirst()) {
            do {
                FavNewsDataSet newsDataSet = new FavNewsDataSet();
                // The integer id is fetched through getString and parsed back to int.
                newsDataSet.setId(Integer.parseInt(cursor.getString(0)));
                newsDataSet.setNewsPdf(cursor.getString(1));
                newsDataSet.setNewsname(cursor.getString(2));
                newsDataSet.setNewsState(cursor.getString(3));
                newsDataSet.setNewsdate(cursor.getString(4));


                favList.add(newsDataSet);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // Closes the database after reading, as insertdata does after writing.
        db.close();
        return favList;
    }


}
