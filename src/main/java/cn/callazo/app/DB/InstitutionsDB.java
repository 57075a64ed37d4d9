/*
 * Opens the app's one local SQLite database file and creates all six of its tables the first time
 * it is opened. Callers get a database through the inherited SQLiteOpenHelper getters, which run
 * onCreate only when the file does not exist yet. Table changes made in onCreate therefore never
 * reach an existing database unless DB_VERSION rises and onUpgrade applies them.
 */
package cn.callazo.app.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：机构缓存、消息中心、登录记录、通讯录
 * 表结构即DBHelper中SQL所用的表
 */
public class InstitutionsDB extends SQLiteOpenHelper {

	/** 数据库名称 */
	private static final String DB_NAME = "callazo.db";
	/** 数据库版本 */
	private static final int DB_VERSION = 1;

	public InstitutionsDB(Context context) {
		// A null CursorFactory means the standard cursor is used.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Apart from the _id keys, every column is text, so codes, coordinates, times and flags are
	 * all stored and read back as strings. userMessageId.userId is unique, so a second row for the
	 * same sender replaces the first when written with replace into.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/** 机构 */
		db.execSQL("create table institution (instCode text, instName text, instAddr text, "
				+ "instLongitude text, instLatitude text, notEnabled text)");
		/** 消息更新时间 */
		db.execSQL("create table updateTime (updateTime text)");
		/** 用户消息 */
		db.execSQL("create table userMessage (_id integer primary key autoincrement, headId text, userName text, "
				+ "level text, messageTime text, message text, isRead text, userId text, loginId text)");
		/** 消息发送人(userId唯一，replace into去重) */
		db.execSQL("create table userMessageId (_id integer primary key autoincrement, userId text unique, isRead text)");
		/** 登录过的账号 */
		db.execSQL("create table userLoginInfo (userName text)");
		/** 通讯录 */
		db.execSQL("create table userPhone (contactName text, company text, mobilePhone text, "
				+ "homePhone text, companyPhone text, email text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
