/*
 * Stores one configuration record per share platform in a local SQLite database, with one table
 * for each of the three model types. save and select pick the table by the prefix of the model's
 * simple class name, so the class name alone decides which columns are written or read. Both go
 * through getDB, which lazily creates a single static helper and opens a writable or readable
 * handle, and each call closes that handle after use. onCreate builds all three tables in one
 * transaction, and onUpgrade drops and rebuilds them whenever the version rises.
 */
package com.calsalio.share.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;

public class HetShareDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "HetShareDB.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * discards every stored row.
     */
    private static final int DB_VERSION = 2;
    private static final String PRIMARY_KEY = "_Id";

    private static final String TABLE_WX = "WXShareModel";
    private static final String TABLE_QQ = "QQShareModel";
    private static final String TABLE_SINA = "SinaSHareModel";

    private static final String DROP_TABLE = "drop table if exists ";
    /**
     * Column names here must match the keys used in save and the projections in select; a mismatch
     * breaks the insert or the query.
     */
    private static final String CREATE_WX_SHARE = "create table WXShareModel (_Id  integer primary key autoincrement,wxOrderId text,momentsOrderId text,doShare integer,doWXLogin integer,wxLoginId text,doMomentsShare integer)";
    private static final String CREATE_QQ_SHARE = "create table QQShareModel (_Id  integer primary key autoincrement,qqOrderId text,qqZoneOrderId text,doShare integer,doQQLogin integer,qqLoginId text,doQQZoneShare integer)";
    private static final String CREATE_SINA_SHARE = "create table SinaSHareModel (_Id  integer primary key autoincrement,shareId text,doSinaLogin integer,sinaLoginId text,doShare integer)";


    /**
     * These are matched with startsWith against simple class names, so QQShareModel, or any other
     * class whose simple name begins with QQ, takes the QQ branch.
     */
    private static final String WX = "WX";
    private static final String QQ = "QQ";
    private static final String SINA = "Sina";


    /**
     * Shared by all static calls; it is built from the context passed to the first getDB call and
     * is never cleared here.
     */
    private static HetShareDBHelper mDBHelper;
    private Context mContext;


    public HetShareDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * 默认获取可写db
     *
     * @param context
     * @return
     */
    public static SQLiteDatabase getDB(Context context) {
        // Passing null falls through to the writable branch of the two-argument overload.
        return getDB(context, null);
    }


    /**
     * Returns a writable handle for null or WRITE and a readable one for READ. The helper is built
     * on first use from whatever context that call supplies.
     */
    public static SQLiteDatabase getDB(Context context, DBType type) {
        if (mDBHelper == null) {
            synchronized (HetShareDBHelper.class) {
                mDBHelper = new HetShareDBHelper(context);
            }
        }
        SQLiteDatabase database = null;

        if (type == null || type == DBType.WRITE) {
            database = mDBHelper.getWritableDatabase();
        } else if (type == DBType.READ) {
            database = mDBHelper.getReadableDatabase();
        }
        return database;
    }

    public enum DBType {
        WRITE,
        READ,
    }

    /**
     * Replaces the stored record of the matching platform: its table is emptied, one row is
     * inserted with _Id forced to 0, and the handle is closed, so each table holds at most one
     * row. A model whose simple name starts with none of the three prefixes is ignored silently.
     * The method is synchronized on the class, as select is, so a save and a select never run at
     * the same time.
     */
    public static synchronized <T> void save(@NonNull Context context, T t) {
        if (t == null) {
            throw new NullPointerException("the class model cannot be null");
        }

        SQLiteDatabase db = getDB(context, DBType.WRITE);
        ContentValues values = null;
        String clazzName = t.getClass().getSimpleName();

        if (clazzName.startsWith(QQ)) {
            QQShareModel model = (QQShareModel) t;
            db.delete(TABLE_QQ, null, null);
            values = new ContentValues();
            values.put("qqOrderId", model.getQqOrderId());
            values.put("qqZoneOrderId", model.getQqZoneOrderId());
            // Booleans are stored as 1 or 0 because SQLite has no boolean type; select reads them
            // back by comparing with 1.
            values.put("doShare", model.isDoShare() ? 1 : 0);
            values.put("doQQZoneShare", model.isDoQQZoneShare() ? 1 : 0);
            values.put("doQQLogin", model.isDoQQLogin() ? 1 : 0);
            values.put("qqLoginId", model.getQqLoginId());
            // Writing _Id 0 explicitly after the delete keeps the single row at the same key on
            // every save, instead of letting autoincrement advance.
            values.put(PRIMARY_KEY, 0);
            db.insert(TABLE_QQ, null, values);
            db.close();


        } else if (clazzName.startsWith(WX)) {
            WXShareModel model = (WXShareModel) t;
            db.delete(TABLE_WX, null, null);
            values = new ContentValues();
            values.put("wxOrderId", model.getWxOrderId());
            values.put("momentsOrderId", model.getMomentsOrderId());
            values.put("doShare", model.isDoShare() ? 1 : 0);
            values.put("doMomentsShare", model.isDoMomentsShare() ? 1 : 0);
            values.put("doWXLogin", model.isDoLogin() ? 1 : 0);
            values.put("wxLoginId", model.getWxLoginId());
            values.put(PRIMARY_KEY, 0);
            db.insert(TABLE_WX, null, values);
            db.close();

        } else if (clazzName.startsWith(SINA)) {
            SinaShareModel model = (SinaShareModel) t;
            db.delete(TABLE_SINA, null, null);
            values = new ContentValues();
            values.put("shareId", model.getShareId());
            values.put("doShare", model.isDoShare() ? 1 : 0);
            values.put("doSinaLogin", model.isDoLogin() ? 1 : 0);
            values.put("sinaLoginId", model.getSinaLoginId());
            values.put(PRIMARY_KEY, 0);
            db.insert(TABLE_SINA, null, values);
            db.close();


        }

    }

    /**
     * Builds a fresh model of the requested platform and fills it from the table. If the table is
     * empty, the model keeps its default field values; if the simple name matches no prefix, the
     * result is null.
     */
    public static synchronized <T> T select(Context context, Class<T> t) {
        T obj = null;
        if (t == null) {
            throw new NullPointerException("the class model cannot be null");
        }

        SQLiteDatabase db = getDB(context, DBType.READ);
        String clazzName = t.getSimpleName();
        if (clazzName.startsWith(QQ)) {
            Cursor cursor = db.query(TABLE_QQ, new String[]{"qqOrderId", "qqZoneOrderId", "doShare", "doQQZoneShare", "doQQLogin", "qqLoginId"}, null, null, null, null, null);
            if (cursor != null) {

                QQShareModel message = new QQShareModel();
                // Each row overwrites the same object, so with several rows the last one read
                // wins; save keeps the table to one row, which makes this a single pass.
                while (cursor.moveToNext()) {
                    int doQQZomeShare = cursor.getInt(cursor.getColumnIndex("doQQZoneShare"));
                    int doShare = cursor.getInt(cursor.getColumnIndex("doShare"));
                    String qqOrderId = cursor.getString(cursor.getColumnIndex("qqOrderId"));
                    String qqZoneOrderId = cursor.getString(cursor.getColumnIndex("qqZoneOrderId"));
                    int doQQLogin = cursor.getInt(cursor.getColumnIndex("doQQLogin"));
                    String qqLoginId = cursor.getString(cursor.getColumnIndex("qqLoginId"));
                    message.setDoQQLogin(doQQLogin == 1);
                    message.setDoQQZoneShare(doQQZomeShare == 1);
                    message.setDoShare(doShare == 1);
                    message.setQqLoginId(qqLoginId);
                    message.setQqZoneOrderId(qqZoneOrderId);
                    message.setQqOrderId(qqOrderId);
                }
                db.close();
                // The cast is unchecked and only holds when the requested class is the model type
                // built here; otherwise the ClassCastException surfaces at the caller's
                // assignment.
                obj = (T) message;
            }
        } else if (clazzName.startsWith(WX)) {
            Cursor cursor = db.query(TABLE_WX, new String[]{"wxOrderId", "momentsOrderId", "doShare", "doMomentsShare", "doWXLogin", "wxLoginId"}, null, null, null, null, null);
            if (cursor != null) {
                WXShareModel message = new WXShareModel();
                while (cursor.moveToNext()) {
                    String wxOrderId = cursor.getString(cursor.getColumnIndex("wxOrderId"));
                    int doShare = cursor.getInt(cursor.getColumnIndex("doShare"));
                    String momentsOrderId = cursor.getString(cursor.getColumnIndex("momentsOrderId"));
                    int doMomentsShare = cursor.getInt(cursor.getColumnIndex("doMomentsShare"));
                    int doWXLogin = cursor.getInt(cursor.getColumnIndex("doWXLogin"));
                    String wxLoginId = cursor.getString(cursor.getColumnIndex("wxLoginId"));
                    message.setWxOrderId(wxOrderId);
                    message.setDoShare(doShare == 1);
                    message.setMomentsOrderId(momentsOrderId);
                    message.setDoMomentsShare(doMomentsShare == 1);
                    // The doWXLogin column maps to the model's generic login flag, matching what
                    // save writes from isDoLogin.
                    message.setDoLogin(doWXLogin == 1);
                    message.setWxLoginId(wxLoginId);
                }
                db.close();
                obj = (T) message;
            }
        } else if (clazzName.startsWith(SINA)) {
            Cursor cursor = db.query(TABLE_SINA, new String[]{"shareId", "doShare", "doSinaLogin", "sinaLoginId"}, null, null, null, null, null);
            if (cursor != null) {
                SinaShareModel message = new SinaShareModel();
                while (cursor.moveToNext()) {
                    String shareId = cursor.getString(cursor.getColumnIndex("shareId"));
                    int doShare = cursor.getInt(cursor.getColumnIndex("doShare"));
                    int doSinaLogin = cursor.getInt(cursor.getColumnIndex("doSinaLogin"));
                    String sinaLoginId = cursor.getString(cursor.getColumnIndex("sinaLoginId"));
                    message.setDoShare(doShare == 1);
                    message.setShareId(shareId);
                    message.setDoLogin(doSinaLogin == 1);
                    message.setSinaLoginId(sinaLoginId);
                }
                db.close();
                obj = (T) message;
            }
        }
        return obj;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three tables are created inside one transaction, so a failure on any statement
        // leaves none of them behind.
        db.beginTransaction();
        try {
            db.execSQL(CREATE_QQ_SHARE);
            db.execSQL(CREATE_WX_SHARE);
            db.execSQL(CREATE_SINA_SHARE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version increase drops and rebuilds; the old rows are lost rather than migrated,
        // and the tables come back empty through onCreate.
        if (newVersion > oldVersion) {
            db.beginTransaction();
            try {
                db.execSQL(DROP_TABLE + TABLE_QQ);
                db.execSQL(DROP_TABLE + TABLE_WX);
                db.execSQL(DROP_TABLE + TABLE_SINA);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // onCreate runs after the drop transaction has ended and opens its own transaction for
            // the new tables.
            onCreate(db);

        }
    }

}
