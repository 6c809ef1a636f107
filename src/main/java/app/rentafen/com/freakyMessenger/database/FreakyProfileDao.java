/*
 * Maps FreakyProfile objects to the FREAKY_PROFILE table for greenDAO and adds one lookup by
 * username. Properties, createTable, bindValues and both readEntity methods share the column order
 * 0 to 14: binds use the index plus one and reads use the offset plus the index. TIMESTAMP is the
 * only converted column, turned from a Date into milliseconds on write and back into a Date on
 * read. DaoSession builds this DAO, and DaoMaster creates and drops its table.
 */
package app.rentafen.com.freakyMessenger.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class FreakyProfileDao extends AbstractDao<FreakyProfile, Long> {

    /**
     * The table name that createTable and dropTable use.
     */
    public static final String TABLENAME = "FREAKY_PROFILE";

    /**
     * The first argument is the cursor column index. One-word fields keep their name as the SQL
     * column, as in USERNAME, while multi-word fields double each underscore, as in
     * PROFILE__PICTURE.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property USERNAME = new Property(1, String.class, "USERNAME", false, "USERNAME");
        public final static Property PASSWORD = new Property(2, String.class, "PASSWORD", false, "PASSWORD");
        public final static Property PROFILE_PICTURE = new Property(3, String.class, "PROFILE_PICTURE", false, "PROFILE__PICTURE");
        public final static Property USER_STATUS = new Property(4, String.class, "USER_STATUS", false, "USER__STATUS");
        public final static Property USER_STATUS_MESSAGE = new Property(5, String.class, "USER_STATUS_MESSAGE", false, "USER__STATUS__MESSAGE");
        public final static Property FIRST_NAME = new Property(6, String.class, "FIRST_NAME", false, "FIRST__NAME");
        public final static Property LAST_NAME = new Property(7, String.class, "LAST_NAME", false, "LAST__NAME");
        public final static Property TIMESTAMP = new Property(8, java.util.Date.class, "TIMESTAMP", false, "TIMESTAMP");
        public final static Property EMAIL = new Property(9, String.class, "EMAIL", false, "EMAIL");
        public final static Property COUNTRY = new Property(10, String.class, "COUNTRY", false, "COUNTRY");
        public final static Property GENDER = new Property(11, String.class, "GENDER", false, "GENDER");
        public final static Property ABOUT_ME = new Property(12, String.class, "ABOUT_ME", false, "ABOUT__ME");
        public final static Property MOBILE_NUMBER = new Property(13, String.class, "MOBILE_NUMBER", false, "MOBILE__NUMBER");
        public final static Property BIRTH_DATE = new Property(14, String.class, "BIRTH_DATE", false, "BIRTH__DATE");
    }

    public FreakyProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists false makes CREATE fail when the table already exists, and true skips it.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes _id the rowid, and TIMESTAMP is INTEGER because it holds
        // milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"FREAKY_PROFILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"USERNAME\" TEXT," + // 1: USERNAME
                "\"PASSWORD\" TEXT," + // 2: PASSWORD
                "\"PROFILE__PICTURE\" TEXT," + // 3: PROFILE_PICTURE
                "\"USER__STATUS\" TEXT," + // 4: USER_STATUS
                "\"USER__STATUS__MESSAGE\" TEXT," + // 5: USER_STATUS_MESSAGE
                "\"FIRST__NAME\" TEXT," + // 6: FIRST_NAME
                "\"LAST__NAME\" TEXT," + // 7: LAST_NAME
                "\"TIMESTAMP\" INTEGER," + // 8: TIMESTAMP
                "\"EMAIL\" TEXT," + // 9: EMAIL
                "\"COUNTRY\" TEXT," + // 10: COUNTRY
                "\"GENDER\" TEXT," + // 11: GENDER
                "\"ABOUT__ME\" TEXT," + // 12: ABOUT_ME
                "\"MOBILE__NUMBER\" TEXT," + // 13: MOBILE_NUMBER
                "\"BIRTH__DATE\" TEXT);"); // 14: BIRTH_DATE
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true lets the drop pass when the table is missing, and false makes it fail.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FREAKY_PROFILE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FreakyProfile entity) {
        // Clearing the bindings keeps values from a previous entity out of a reused statement, so
        // null fields are written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are the property index plus one, because SQLite parameters start at
            // 1.
            stmt.bindLong(1, id);
        }
        String USERNAME = entity.getUSERNAME();
        if (USERNAME != null) {
            stmt.bindString(2, USERNAME);
        }
        String PASSWORD = entity.getPASSWORD();
        if (PASSWORD != null) {
            stmt.bindString(3, PASSWORD);
        }
        String PROFILE_PICTURE = entity.getPROFILE_PICTURE();
        if (PROFILE_PICTURE != null) {
            stmt.bindString(4, PROFILE_PICTURE);
        }
        String USER_STATUS = entity.getUSER_STATUS();
        if (USER_STATUS != null) {
            stmt.bindString(5, USER_STATUS);
        }
        String USER_STATUS_MESSAGE = entity.getUSER_STATUS_MESSAGE();
        if (USER_STATUS_MESSAGE != null) {
            stmt.bindString(6, USER_STATUS_MESSAGE);
        }
        String FIRST_NAME = entity.getFIRST_NAME();
        if (FIRST_NAME != null) {
            stmt.bindString(7, FIRST_NAME);
        }
        String LAST_NAME = entity.getLAST_NAME();
        if (LAST_NAME != null) {
            stmt.bindString(8, LAST_NAME);
        }
        java.util.Date TIMESTAMP = entity.getTIMESTAMP();
        if (TIMESTAMP != null) {
            // The Date is stored as epoch milliseconds: a Date one second after the epoch is
            // written as 1000.
            stmt.bindLong(9, TIMESTAMP.getTime());
        }
        String EMAIL = entity.getEMAIL();
        if (EMAIL != null) {
            stmt.bindString(10, EMAIL);
        }
        String COUNTRY = entity.getCOUNTRY();
        if (COUNTRY != null) {
            stmt.bindString(11, COUNTRY);
        }
        String GENDER = entity.getGENDER();
        if (GENDER != null) {
            stmt.bindString(12, GENDER);
        }
        String ABOUT_ME = entity.getABOUT_ME();
        if (ABOUT_ME != null) {
            stmt.bindString(13, ABOUT_ME);
        }
        String MOBILE_NUMBER = entity.getMOBILE_NUMBER();
        if (MOBILE_NUMBER != null) {
            stmt.bindString(14, MOBILE_NUMBER);
        }
        String BIRTH_DATE = entity.getBIRTH_DATE();
        if (BIRTH_DATE != null) {
            stmt.bindString(15, BIRTH_DATE);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, which is not zero when
        // other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FreakyProfile readEntity(Cursor cursor, int offset) {
        // The constructor arguments must follow the column order, and each isNull check turns a
        // NULL column into null.
        FreakyProfile entity = new FreakyProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // USERNAME
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // PASSWORD
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // PROFILE_PICTURE
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // USER_STATUS
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // USER_STATUS_MESSAGE
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // FIRST_NAME
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // LAST_NAME
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // TIMESTAMP
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // EMAIL
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // COUNTRY
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // GENDER
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ABOUT_ME
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // MOBILE_NUMBER
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // BIRTH_DATE
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FreakyProfile entity, int offset) {
        // This variant refills an existing object in place in the same column order, as greenDAO
        // does when it refreshes an entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUSERNAME(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPASSWORD(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPROFILE_PICTURE(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUSER_STATUS(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUSER_STATUS_MESSAGE(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFIRST_NAME(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLAST_NAME(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The stored milliseconds are turned back into a Date, so 1000 becomes a Date one second
        // after the epoch.
        entity.setTIMESTAMP(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setEMAIL(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCOUNTRY(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGENDER(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setABOUT_ME(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMOBILE_NUMBER(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBIRTH_DATE(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected Long updateKeyAfterInsert(FreakyProfile entity, long rowId) {
        // The new rowid is written back so the entity can later be updated or deleted by its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FreakyProfile entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update and refresh existing FreakyProfile objects.
        return true;
    }

    /**
     * The profile stored for the user, or null
     */
    public FreakyProfile getProfile(String username) {
        // unique returns null when no row matches, and limit(1) keeps it from throwing when
        // several profiles share a username, so one of them is returned in no set order.
        return queryBuilder().where(Properties.USERNAME.eq(username)).limit(1).unique();
    }
}
