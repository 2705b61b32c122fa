/*
 * Keeps the game's SQLite database: a word table (worddic: _id, word) and a stats table of game
 * results. onCreate makes both tables and loads the word table from the asset wordlist.txt, one
 * whitespace-separated token per word, with duplicates skipped by add, which checks contains
 * first. onUpgrade drops and remakes only the stats table, so its rows are lost and the words
 * kept. Word lookups use LIKE, so they ignore ASCII letter case and treat % and _ in a word as
 * wildcards.
 */
package com.valnonix.wordplayandlearn.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DICTIONARY_TABLE_NAME = "worddic",DICTIONARY_COLUMN_ID = "_id",DICTIONARY_COLUMN_WORD = "word";
    public static final String DATABASE_NAME = "worddictonary.db";
    private Context mycontext;

    public DBHelper(Context context) {
        // Version 3: opening a database made with a lower version runs onUpgrade.
        super(context, DATABASE_NAME , null, 3);
        mycontext=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        // No "if not exists" here: this table is absent or just dropped whenever onCreate runs.
        db.execSQL( "create table "+DICTIONARY_TABLE_NAME + "("+DICTIONARY_COLUMN_ID+" integer primary key AUTOINCREMENT, "+DICTIONARY_COLUMN_WORD+" text)" );
        // "if not exists": truncateEntries calls this again on a database that keeps its stats.
        db.execSQL( "create table if not exists tblwordplaygame_stats(id integer primary key,playerid text,gameType text,gameScore integer, winby text,date_play text)" );

            DataInputStream in2;

            try {

                // A missing asset is only logged, leaving both tables in place and the word table
                // empty; Scanner.close also closes the asset stream.
                in2 = new DataInputStream(mycontext.getAssets().open("wordlist.txt"));
                Scanner s = new Scanner(in2);

                // add content to dict
                while (s.hasNext()) {
                    add(s.next(),db);
                }

                s.close();

            } catch (IOException e) {
                Log.e("","file: list of words not found");
            }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // DROP without IF EXISTS throws when the table is absent; the catch logs it and the
            // finally creates the table either way.
            db.execSQL("DROP TABLE tblwordplaygame_stats");
        }catch (Exception ex){
            Log.e("TAG","unable to drop table tblwordplaygame_stats");
        }
        finally {

            db.execSQL("create table tblwordplaygame_stats(id integer primary key,playerid text,gameType text,gameScore integer, winby text,date_play text)");
        }
    }

    public boolean contains(String word,SQLiteDatabase db) {

        // With LIKE, "cat" matches a stored "CAT"; the cursor is closed on both branches.
        Cursor res=  db.rawQuery( "select * from "+DICTIONARY_TABLE_NAME+" where word like ?", new String[]{String.valueOf(word)} );
        if (res.getCount() > 0) {
            res.close();
            return true;
        } else {
            res.close();
            return false;
        }

    }

    /**
     * Returns false and inserts nothing when contains already finds the word.
     */
    public boolean add (String word,SQLiteDatabase db) {
        if (!contains(word,db)){
            ContentValues contentValues = new ContentValues();
            contentValues.put(DICTIONARY_COLUMN_WORD, word);
            db.insert(DICTIONARY_TABLE_NAME, null, contentValues);
            return true;
        }else {
            return false;
        }



    }

    public boolean addGameData(String playerID,String GameType,Integer Score,String WinBy, String dateplayded){
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues cv = new ContentValues();
        cv.put("gameType",GameType);
        cv.put("gameScore",Score);
        cv.put("winby",WinBy);
        cv.put("date_play",dateplayded);
        cv.put("playerid",playerID);
        db.insert("tblwordplaygame_stats", null, cv);
        return true;
    }

    public void insertAll(ArrayList<String> word_list) {
        SQLiteDatabase db = this.getWritableDatabase();

        for(String word:word_list
                ) {
           if (!add(word,db)){Log.w("a","word "+word+" ALREADY exist");};
        }

    }

    /**
     * max() yields one row even when no game matches, with a NULL HighScore; player ids are
     * matched with LIKE as well.
     */
    public int getPlayerHighScore (String PlayerID){
        SQLiteDatabase db = this.getReadableDatabase();



        Cursor res =  db.rawQuery( "select max(gameScore) as HighScore from tblwordplaygame_stats where playerid like ?", new String[]{String.valueOf(PlayerID)} );
        int maximumScore=0;

        if (res.getCount()>0){
            res.moveToFirst();
            maximumScore=res.getInt(res.getColumnIndex("HighScore"));
        }
        res.close();

        return maximumScore;

    }




    /**
     * Returns an open cursor over all words; the caller owns it and must close it.
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select * from "+DICTIONARY_TABLE_NAME, null );
        return res;



    }

    /**
     * On an empty table moveToFirst leaves the cursor after the last row, so the list comes back
     * empty.
     */
    public List<String> getAllarrayList() {
        List<String> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select * from "+DICTIONARY_TABLE_NAME, null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(DICTIONARY_COLUMN_WORD)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }



    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, DICTIONARY_TABLE_NAME);
        return numRows;
    }

    /**
     * Afterwards the word table is reloaded from the asset only, so words added through insertAll
     * are gone.
     */
    public void truncateEntries(){
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS "+DICTIONARY_TABLE_NAME);
        onCreate(db);
    }
}
