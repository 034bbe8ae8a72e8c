/*
 * Opens the local database smartlife.db at schema version 1. onCreate and onUpgrade do nothing, so
 * no table exists unless it is created outside these callbacks.
 */
package com.pelvitra.android.commons;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库; DataBaseService 的通用增删改查使用调用者给出的表名, 这里不建表。
 */
public class SqliteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "smartlife.db";
	private static final int DB_VERSION = 1;

	public SqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
