/*
 * Keeps one row per user number in the LOGIN_USER table of SQLite database version 1.
 * saveLoginUser writes a user and replaces any row with the same number. getLoginUserByUserNo
 * reads that row back, or returns null when there is none. Both methods open the database lazily
 * through the helper.
 */
package com.mirotix.ynmessager.greendao.commonUserData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirotix.ynmessager.bean.login.LoginUser;

/** The users who logged in on this device, in a database shared by all accounts ("common_user.db"). */
public class LoginUserDao extends SQLiteOpenHelper {

    private static final String TABLE = "LOGIN_USER";

    public LoginUserDao(Context context) {
        super(context.getApplicationContext(), "common_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // USER_NO is the primary key. The column order here is the order that getLoginUserByUserNo
        // reads by index.
        db.execSQL("CREATE TABLE " + TABLE + " (USER_NO TEXT PRIMARY KEY, LOGIN_ACCOUNT TEXT, USER_NAME TEXT, LAST_LOGIN_TYPE INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveLoginUser(LoginUser user) {
        ContentValues values = new ContentValues();
        values.put("USER_NO", user.getUserNo());
        values.put("LOGIN_ACCOUNT", user.getLoginAccount());
        values.put("USER_NAME", user.getUserName());
        values.put("LAST_LOGIN_TYPE", user.getLastLoginType());
        // With CONFLICT_REPLACE, saving a user number that is already stored overwrites the whole
        // row, so the last login type and name follow the latest save.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public LoginUser getLoginUserByUserNo(String userNo) {
        // Null columns select every column in table order. The cursor is closed when the block
        // ends, also on the early null return.
        try (Cursor c = getReadableDatabase().query(TABLE, null, "USER_NO = ?", new String[]{userNo}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // Indexes 0 to 3 match the CREATE TABLE order: number, account, name, login type.
            // Adding a column before these would shift them.
            return new LoginUser(c.getString(0), c.getString(1), c.getString(2), c.getInt(3));
        }
    }
}
