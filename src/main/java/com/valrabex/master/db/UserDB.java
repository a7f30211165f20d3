/*
 * Keeps a local SQLite table that maps a user id to a user name, with an auto-increment row id,
 * and creates it when the database is first opened. insert always adds a row. update renames every
 * row that has the given id, or inserts a row when there is none. select reads back the name of
 * the first matching row. Each method opens the database through the helper itself, so callers
 * need nothing beyond the constructor.
 */
package com.valrabex.master.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDB extends SQLiteOpenHelper{

	private static final String DB_NAME = "user_name";
	private static final String TABLE_NAME = "USER_NAME";
	private static final int DB_VERSION = 1;
	
	public UserDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// USER_ID has no unique constraint, so the table can hold several rows for one id.
		String userName = "create table " + TABLE_NAME +"(ID INTEGER PRIMARY KEY AUTOINCREMENT, USER_ID INTEGER, "
				+ "USER_NAME VARCHAR(40))";
		
		db.execSQL(userName);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {

	}

	/**
	 * 往数据库中插入数据
	 * @param userId
	 * @param userName
	 */
	public void insert(String userId, String userName) {
		// Nothing checks for an existing id, so calling this twice adds two rows, and select then
		// returns only the first.
		ContentValues values = new ContentValues();
		values.put("USER_NAME", userName);
		values.put("USER_ID", userId);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_NAME, null, values);
	}
	
	/**
	 * 更新数据库中表中的数据
	 * @param userId
	 * @param userName
	 */
	public void update(String userId, String userName) {
		SQLiteDatabase dbRead = this.getReadableDatabase();
		// This lookup only decides between update and insert; the name column it selects is never
		// read.
		Cursor cursor = dbRead.query(TABLE_NAME, new String[] { "USER_NAME" }, "USER_ID = ?",
				new String[] {userId}, null, null, null);
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put("USER_NAME", userName);
		if(cursor.moveToFirst()) {
			flag = true;
		}
		if(flag) {
			SQLiteDatabase dbWrite = this.getWritableDatabase();
			// The where clause matches every row with this id, so duplicate rows all get the new
			// name.
			dbWrite.update(TABLE_NAME, values, "USER_ID = ?", new String[] {userId});
		} else {
			// USER_ID is added only on the insert path, because the update path already pins rows
			// by id in its where clause.
			values.put("USER_ID", userId);
			SQLiteDatabase dbWrite = this.getWritableDatabase();
			dbWrite.insert(TABLE_NAME, null, values);
		}
		cursor.close();
	}
	
	/**
	 * 查询
	 * @param userId
	 * @return
	 */
	public String select(String userId) {
		// The empty string is returned when no row matches, so callers cannot tell an unknown id
		// from an empty stored name.
		String userName = "";
		SQLiteDatabase dbRead = this.getReadableDatabase();
		Cursor cursor = dbRead.query(TABLE_NAME, new String[] { "USER_NAME" }, "USER_ID = ?",
				new String[] {userId}, null, null, null);
		if(cursor.moveToFirst()) {
			userName = cursor.getString(0);
		}
		cursor.close();
		return userName;
	}
}
