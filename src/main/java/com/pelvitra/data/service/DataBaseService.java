/*
 * Wraps SQLite insert, update, delete, count and query calls for a named table, and maps query
 * rows onto objects by reflection. Every public method opens its own SqliteHelper and database and
 * closes them before returning, so no connection is held between calls. query hands its cursor to
 * bindInstances, which calls bindInstance for each row, which asks getValue to read each column
 * with the cursor getter matching the target field's Java type.
 */
package com.pelvitra.data.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvitra.android.commons.SqliteHelper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库状态操作
 * 提供对数据库的增、改、查、删
 * @ClassName: DataBaseService 
 */
public class DataBaseService {
	private Context context;
	
	public DataBaseService(Context context) {
		this.context = context;
	}
	
	/**
	 * @Title: add
	 * @param table  表名 
	 * @param values  添加的数据
	 * @return long 对数据库增加的行号
	 */
	public long add(String table, ContentValues values){
		long insertnum = -1;  // -1 为插入不成功
		SqliteHelper dbHelper = new SqliteHelper(this.context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert reports an error by returning -1 rather than throwing, so callers
		// must check for -1.
		insertnum = db.insert(table, null, values);
		db.close();
		dbHelper.close();
		return insertnum;
	}
	
	/**
	 * @Title: update
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return int 影响的行数
	 */
	public int  update(String table, ContentValues values, String whereClause, String[] whereArgs){
		int updateNum = 0;
		SqliteHelper dbHelper = new SqliteHelper(this.context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The finally block closes the database even when update throws, and the exception still
		// reaches the caller.
		try {
			updateNum = db.update(table, values, whereClause, whereArgs);
		} finally {
			db.close();
			dbHelper.close();
		}
		return updateNum;
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<T> query(String table, String[] columns, String selection,String[] selectionArgs, 
			String groupBy, String having, String orderBy, String[][] bindFields, Class<T> clazz){
		// Stays null if binding throws, so callers get null rather than an empty list on failure;
		// a query with no matching rows gives an empty list.
		List<T> list = null;
		SqliteHelper dbHelper = new SqliteHelper(this.context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		try{
			// bindFields holds pairs: index 0 is the field name on clazz and index 1 the cursor
			// column, e.g. {"name","user_name"} sets field name from column user_name.
			list = (List<T>) bindInstances(clazz, bindFields, cursor);
		}catch(Exception e){
			e.printStackTrace(System.out);
		}
		cursor.close();
		db.close();
		dbHelper.close();
		return list;
	}
	
	/**
	 * 
	 * @Title: bindInstances
	 * @Description: 将游标中的每一行绑定成一个实例
	 * @param clazz
	 * @param bindFields
	 * @param cursor
	 * @return List<Object>    返回类型
	 */
	protected Object bindInstances(Class<?> clazz, String[][] bindFields, Cursor cursor) throws Exception{
		List<Object> list = new ArrayList<Object>();
		while(cursor.moveToNext()){
			list.add(this.bindInstance(clazz, bindFields, cursor));
		}
		return list;
	}
	
	
	protected Object bindInstance(Class<?> clazz, String[][] bindFields, Cursor cursor) throws Exception{
		// newInstance needs an accessible no-argument constructor on clazz.
		Object instance = clazz.newInstance();
		for(String[] field : bindFields){
			// getDeclaredField sees only fields declared on clazz itself, so naming an inherited
			// field throws NoSuchFieldException.
			Field clazzField = clazz.getDeclaredField(field[0]);
			clazzField.setAccessible(true);
			clazzField.set(instance, this.getValue(cursor, field[1], clazzField.getType()));
		}
		return instance;
	}
	
	private Object getValue(Cursor cursor, String columnName, Class<?> fieldType){
		Object object = null;
		// Both the wrapper class and the primitive name are tested, so that Integer and int fields
		// alike are read through getInt; types not listed here leave the value null.
		if(fieldType == Integer.class || fieldType.getName().equals("int")){
			object = cursor.getInt(cursor.getColumnIndex(columnName));
		}else if(fieldType == Long.class || fieldType.getName().equals("long")){
			object = cursor.getLong(cursor.getColumnIndex(columnName));
		}else if(fieldType == Short.class || fieldType.getName().equals("short")){
			object = cursor.getShort(cursor.getColumnIndex(columnName));
		}else if(fieldType == Float.class || fieldType.getName().equals("float")){
			object = cursor.getFloat(cursor.getColumnIndex(columnName));
		}else if(fieldType == Double.class || fieldType.getName().equals("double")){
			object = cursor.getDouble(cursor.getColumnIndex(columnName));
		}else if(fieldType == String.class){
			object = cursor.getString(cursor.getColumnIndex(columnName));
		}else if(fieldType == Boolean.class || fieldType.getName().equals("boolean")){
			// Booleans are stored as integers: 0 maps to false, and any other value, such as 1 or
			// -1, maps to true.
			int bool = cursor.getInt(cursor.getColumnIndex(columnName));
			object = bool==0? false: true;
		}else if(fieldType == Date.class){
			try {
				String dt = cursor.getString(cursor.getColumnIndex(columnName));
				// The column text must match this pattern; a parse failure is printed and the
				// field is set to null.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				object = sdf.parse(dt);
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
		return object;
	}
	
	/**
	 * 
	 * @Title: queryCount
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return int    返回对应条件的条数
	 */
	public int queryCount(String table, String[] columns, String selection,String[] selectionArgs, 
			String groupBy, String having, String orderBy){
		int count = 0;
		SqliteHelper dbHelper = new SqliteHelper(this.context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		// getCount counts result rows, so with groupBy set it counts groups, not records: three
		// rows in two groups give 2.
		count = cursor.getCount();
		cursor.close();
		db.close();
		dbHelper.close();
		return count;
	}
	
	
	/**
	 * @Title: delete
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return int 删除的行数
	 */
	public int delete(String table, String whereClause, String[] whereArgs){
		int delNumber = 0;
		SqliteHelper dbHelper = new SqliteHelper(this.context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		delNumber = db.delete(table, whereClause, whereArgs);
		db.close();
		dbHelper.close();
		return delNumber;
	}
}
