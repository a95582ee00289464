/*
 * Opens the SQLite database named "jData" at version 1. When the database is first created, it
 * makes a bluetooths table with an autoincrement id, a name and an age.
 */
package com.selmetix.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

    private final static String name="jData";
    private final static int version=1;

    public DatabaseHelper(Context context){
        // A null cursor factory selects the default cursors.
        super(context,name,null,version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bluetooths (id integer primary key autoincrement, name varchar(20), age INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
