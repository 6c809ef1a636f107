/*
 * Maps Friends entities to and from the quoted FRIENDS SQLite table through greenDAO's
 * AbstractDao, and adds four queries that select rows by username, message counter, accept status
 * and timestamp. The column list in createTable, the ordinals in Properties, the 1-based positions
 * in bindValues and the cursor offsets in both readEntity methods describe one column order, so a
 * column that is added or moved must change in all four places together. greenDAO calls bindValues
 * when writing, readEntity and readKey when loading, and updateKeyAfterInsert after an insert so
 * the entity carries its new row id. Every property except the key is nullable, and a null travels
 * both ways as SQL NULL.
 */
package app.rentafen.com.freakyMessenger.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The Long key type matches the Id property and the _id column; getKey reads that id and
 * updateKeyAfterInsert writes it.
 */
public class FriendsDao extends AbstractDao<Friends, Long> {

    /**
     * greenDAO uses this name for the table; it must match the quoted name written in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "FRIENDS";

    /**
     * Each Property's first argument is its ordinal, which is its column position in createTable
     * and its cursor offset in readEntity, and one less than its bind position in bindValues. The
     * last argument is the real column name, where each underscore in the property name is
     * doubled, so FROM_USERNAME is stored as FROM__USERNAME.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Every custom query below filters on this column.
         */
        public final static Property FROM_USERNAME = new Property(1, String.class, "FROM_USERNAME", false, "FROM__USERNAME");
        public final static Property TO_USERNAME = new Property(2, String.class, "TO_USERNAME", false, "TO__USERNAME");
        public final static Property BIRTH_DATE = new Property(3, String.class, "BIRTH_DATE", false, "BIRTH__DATE");
        public final static Property ABOUT_ME = new Property(4, String.class, "ABOUT_ME", false, "ABOUT__ME");
        public final static Property PROFILE_PICTURE = new Property(5, String.class, "PROFILE_PICTURE", false, "PROFILE__PICTURE");
        public final static Property FIRST_NAME = new Property(6, String.class, "FIRST_NAME", false, "FIRST__NAME");
        public final static Property LAST_NAME = new Property(7, String.class, "LAST_NAME", false, "LAST__NAME");
        public final static Property MOBILE_NUMBER = new Property(8, String.class, "MOBILE_NUMBER", false, "MOBILE__NUMBER");
        public final static Property EMAIL = new Property(9, String.class, "EMAIL", false, "EMAIL");
        public final static Property COUNTRY = new Property(10, String.class, "COUNTRY", false, "COUNTRY");
        public final static Property GENDER = new Property(11, String.class, "GENDER", false, "GENDER");
        /**
         * getFriendListforStatus filters on this column by exact string equality.
         */
        public final static Property ACCEPT_STATUS = new Property(12, String.class, "ACCEPT_STATUS", false, "ACCEPT__STATUS");
        public final static Property TIMESTAMP = new Property(13, String.class, "TIMESTAMP", false, "TIMESTAMP");
        public final static Property USER_STATUS = new Property(14, String.class, "USER_STATUS", false, "USER__STATUS");
        public final static Property STATUS_MESSSAGE = new Property(15, String.class, "STATUS_MESSSAGE", false, "STATUS__MESSSAGE");
        /**
         * The only Integer property; it is bound with bindLong, read with getInt, and compared
         * numerically by getCounter.
         */
        public final static Property MSG_COUNTER = new Property(16, Integer.class, "MSG_COUNTER", false, "MSG__COUNTER");
        public final static Property ACTIVE_USER = new Property(17, String.class, "ACTIVE_USER", false, "ACTIVE__USER");
    }

    public FriendsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
     * against a database that already has the table does nothing instead of failing.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIENDS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"FROM__USERNAME\" TEXT," + // 1: FROM_USERNAME
                "\"TO__USERNAME\" TEXT," + // 2: TO_USERNAME
                "\"BIRTH__DATE\" TEXT," + // 3: BIRTH_DATE
                "\"ABOUT__ME\" TEXT," + // 4: ABOUT_ME
                "\"PROFILE__PICTURE\" TEXT," + // 5: PROFILE_PICTURE
                "\"FIRST__NAME\" TEXT," + // 6: FIRST_NAME
                "\"LAST__NAME\" TEXT," + // 7: LAST_NAME
                "\"MOBILE__NUMBER\" TEXT," + // 8: MOBILE_NUMBER
                "\"EMAIL\" TEXT," + // 9: EMAIL
                "\"COUNTRY\" TEXT," + // 10: COUNTRY
                "\"GENDER\" TEXT," + // 11: GENDER
                "\"ACCEPT__STATUS\" TEXT," + // 12: ACCEPT_STATUS
                "\"TIMESTAMP\" TEXT," + // 13: TIMESTAMP
                "\"USER__STATUS\" TEXT," + // 14: USER_STATUS
                "\"STATUS__MESSSAGE\" TEXT," + // 15: STATUS_MESSSAGE
                "\"MSG__COUNTER\" INTEGER," + // 16: MSG_COUNTER
                "\"ACTIVE__USER\" TEXT);"); // 17: ACTIVE_USER
    }

    /**
     * With ifExists false, dropping a table that is absent raises an SQLite error.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIENDS\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Friends entity) {
        // The statement is reused between entities, so clearing first turns every position skipped
        // below into NULL rather than leaving the previous entity's value bound there.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves position 1 NULL, so SQLite picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Positions are the property ordinal plus one; for example, FROM_USERNAME is ordinal 1 and
        // binds at 2.
        String FROM_USERNAME = entity.getFROM_USERNAME();
        if (FROM_USERNAME != null) {
            stmt.bindString(2, FROM_USERNAME);
        }
        String TO_USERNAME = entity.getTO_USERNAME();
        if (TO_USERNAME != null) {
            stmt.bindString(3, TO_USERNAME);
        }
        String BIRTH_DATE = entity.getBIRTH_DATE();
        if (BIRTH_DATE != null) {
            stmt.bindString(4, BIRTH_DATE);
        }
        String ABOUT_ME = entity.getABOUT_ME();
        if (ABOUT_ME != null) {
            stmt.bindString(5, ABOUT_ME);
        }
        String PROFILE_PICTURE = entity.getPROFILE_PICTURE();
        if (PROFILE_PICTURE != null) {
            stmt.bindString(6, PROFILE_PICTURE);
        }
        String FIRST_NAME = entity.getFIRST_NAME();
        if (FIRST_NAME != null) {
            stmt.bindString(7, FIRST_NAME);
        }
        String LAST_NAME = entity.getLAST_NAME();
        if (LAST_NAME != null) {
            stmt.bindString(8, LAST_NAME);
        }
        String MOBILE_NUMBER = entity.getMOBILE_NUMBER();
        if (MOBILE_NUMBER != null) {
            stmt.bindString(9, MOBILE_NUMBER);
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
        String ACCEPT_STATUS = entity.getACCEPT_STATUS();
        if (ACCEPT_STATUS != null) {
            stmt.bindString(13, ACCEPT_STATUS);
        }
        String TIMESTAMP = entity.getTIMESTAMP();
        if (TIMESTAMP != null) {
            stmt.bindString(14, TIMESTAMP);
        }
        String USER_STATUS = entity.getUSER_STATUS();
        if (USER_STATUS != null) {
            stmt.bindString(15, USER_STATUS);
        }
        String STATUS_MESSSAGE = entity.getSTATUS_MESSSAGE();
        if (STATUS_MESSSAGE != null) {
            stmt.bindString(16, STATUS_MESSSAGE);
        }
        // The Integer is unboxed and widened to long for bindLong; a null is left unbound and so
        // stored as NULL.
        Integer MSG_COUNTER = entity.getMSG_COUNTER();
        if (MSG_COUNTER != null) {
            stmt.bindLong(17, MSG_COUNTER);
        }
        String ACTIVE_USER = entity.getACTIVE_USER();
        if (ACTIVE_USER != null) {
            stmt.bindString(18, ACTIVE_USER);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this table's columns start partway into the cursor row, as in a joined
        // query; offset + 0 is _id, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Friends readEntity(Cursor cursor, int offset) {
        // Arguments follow the Friends constructor's order, which must match the ordinals from id
        // at offset + 0 to ACTIVE_USER at offset + 17; each isNull check keeps an SQL NULL as a
        // Java null in the boxed fields.
        Friends entity = new Friends( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // FROM_USERNAME
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // TO_USERNAME
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // BIRTH_DATE
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ABOUT_ME
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // PROFILE_PICTURE
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // FIRST_NAME
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // LAST_NAME
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // MOBILE_NUMBER
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // EMAIL
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // COUNTRY
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // GENDER
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ACCEPT_STATUS
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // TIMESTAMP
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // USER_STATUS
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // STATUS_MESSSAGE
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // MSG_COUNTER
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // ACTIVE_USER
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Friends entity, int offset) {
        // Fills an existing entity in place using the same offsets as the constructor path,
        // overwriting every field, so a NULL column clears a value that was set before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFROM_USERNAME(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTO_USERNAME(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBIRTH_DATE(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setABOUT_ME(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPROFILE_PICTURE(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFIRST_NAME(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLAST_NAME(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMOBILE_NUMBER(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEMAIL(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCOUNTRY(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGENDER(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setACCEPT_STATUS(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTIMESTAMP(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUSER_STATUS(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSTATUS_MESSSAGE(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMSG_COUNTER(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setACTIVE_USER(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected Long updateKeyAfterInsert(Friends entity, long rowId) {
        // rowId is the value SQLite returned for the insert; because _id is the row id column, it
        // is this row's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Friends entity) {
        // A null entity returns null instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO the entity may be changed after creation, which its insert
        // path needs before it calls updateKeyAfterInsert.
        return true;
    }

    /**
     * The Friends row between two users, or null
     */
    public Friends getFriendList(String from_username, String to_user) {
        // Both conditions must hold. limit(1) means duplicate rows for the same pair cannot make
        // unique() fail; since no order is set, which duplicate comes back is whichever SQLite
        // returns first.
        return queryBuilder().where(Properties.FROM_USERNAME.eq(from_username), Properties.TO_USERNAME.eq(to_user)).limit(1).unique();
    }

    /**
     * Friends of the user with unread messages
     */
    public List<Friends> getCounter(String from_username) {
        // gt(0) is a numeric SQL comparison on MSG__COUNTER, so a row with a counter of 3 matches,
        // while a row whose counter is 0 or NULL is left out.
        return queryBuilder().where(Properties.FROM_USERNAME.eq(from_username), Properties.MSG_COUNTER.gt(0)).list();
    }

    /**
     * All Friends rows of the user
     */
    public List<Friends> updateStatus(String to_username) {
        // The argument is compared with FROM_USERNAME; no order is set, so rows come back in
        // SQLite's order, and no match gives an empty list.
        return queryBuilder().where(Properties.FROM_USERNAME.eq(to_username)).list();
    }

    /**
     * Friends rows of the user with the given ACCEPT_STATUS, latest activity first
     */
    public List<Friends> getFriendListforStatus(String user_status, String from_username) {
        // The first argument filters ACCEPT_STATUS and the second filters FROM_USERNAME. TIMESTAMP
        // is a TEXT column, so orderDesc sorts by string comparison of whatever values were
        // stored.
        return queryBuilder().where(Properties.ACCEPT_STATUS.eq(user_status), Properties.FROM_USERNAME.eq(from_username))
                .orderDesc(Properties.TIMESTAMP).list();
    }
}
