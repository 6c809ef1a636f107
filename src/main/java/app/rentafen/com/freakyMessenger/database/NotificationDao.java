/*
 * Maps Notification entities to and from the quoted NOTIFICATION SQLite table through greenDAO's
 * AbstractDao, and adds two lookups by sender, recipient and status. The table holds eighteen
 * columns: the _id key and seventeen TEXT fields, each carried as a nullable String. createTable,
 * the Properties ordinals, the bindValues positions and the readEntity offsets all follow one
 * column order, which must stay aligned when a column is added or moved. greenDAO calls bindValues
 * to write, readEntity and readKey to load, and updateKeyAfterInsert so an inserted entity learns
 * its row id.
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
 * The Long key comes from the Id property; every other property is a String.
 */
public class NotificationDao extends AbstractDao<Notification, Long> {

    /**
     * greenDAO uses this name for the table; it must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "NOTIFICATION";

    /**
     * The ordinal equals the column position and the cursor offset, and is one less than the bind
     * position. Each underscore in a property name is doubled in its column name, so
     * NOTIFICATION_BIRTH_DATE is stored as NOTIFICATION__BIRTH__DATE.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NOTIFICATION_TO = new Property(1, String.class, "NOTIFICATION_TO", false, "NOTIFICATION__TO");
        /**
         * getNotification and getNotificationList both filter on this column.
         */
        public final static Property NOTIFICATION_FROM = new Property(2, String.class, "NOTIFICATION_FROM", false, "NOTIFICATION__FROM");
        public final static Property NOTIFICATION_PAYLOAD = new Property(3, String.class, "NOTIFICATION_PAYLOAD", false, "NOTIFICATION__PAYLOAD");
        public final static Property NOTIFICATION_PROFILE_PICTURE = new Property(4, String.class, "NOTIFICATION_PROFILE_PICTURE", false, "NOTIFICATION__PROFILE__PICTURE");
        /**
         * getNotificationList compares this column with its status argument by exact string
         * equality.
         */
        public final static Property NOTIFICATION_STATUS = new Property(5, String.class, "NOTIFICATION_STATUS", false, "NOTIFICATION__STATUS");
        public final static Property NOTIFICATION_TIMESTAMP = new Property(6, String.class, "NOTIFICATION_TIMESTAMP", false, "NOTIFICATION__TIMESTAMP");
        public final static Property NOTIFICATION_BIRTH_DATE = new Property(7, String.class, "NOTIFICATION_BIRTH_DATE", false, "NOTIFICATION__BIRTH__DATE");
        public final static Property NOTIFICATION_ABOUT_ME = new Property(8, String.class, "NOTIFICATION_ABOUT_ME", false, "NOTIFICATION__ABOUT__ME");
        public final static Property NOTIFICATION_FIRST_NAME = new Property(9, String.class, "NOTIFICATION_FIRST_NAME", false, "NOTIFICATION__FIRST__NAME");
        public final static Property NOTIFICATION_LAST_NAME = new Property(10, String.class, "NOTIFICATION_LAST_NAME", false, "NOTIFICATION__LAST__NAME");
        public final static Property NOTIFICATION_MOBILE_NUMBER = new Property(11, String.class, "NOTIFICATION_MOBILE_NUMBER", false, "NOTIFICATION__MOBILE__NUMBER");
        public final static Property NOTIFICATION_EMAIL = new Property(12, String.class, "NOTIFICATION_EMAIL", false, "NOTIFICATION__EMAIL");
        public final static Property NOTIFICATION_COUNTRY = new Property(13, String.class, "NOTIFICATION_COUNTRY", false, "NOTIFICATION__COUNTRY");
        public final static Property NOTIFICATION_GENDER = new Property(14, String.class, "NOTIFICATION_GENDER", false, "NOTIFICATION__GENDER");
        public final static Property NOTIFICATION_TYPE = new Property(15, String.class, "NOTIFICATION_TYPE", false, "NOTIFICATION__TYPE");
        public final static Property NOTIFICATION_USER_STATUS = new Property(16, String.class, "NOTIFICATION_USER_STATUS", false, "NOTIFICATION__USER__STATUS");
        public final static Property NOTIFICATION_STATUS_MESSSAGE = new Property(17, String.class, "NOTIFICATION_STATUS_MESSSAGE", false, "NOTIFICATION__STATUS__MESSSAGE");
    }

    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement gains IF NOT EXISTS, so creating over an existing table
     * is a no-op instead of an error.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NOTIFICATION__TO\" TEXT," + // 1: NOTIFICATION_TO
                "\"NOTIFICATION__FROM\" TEXT," + // 2: NOTIFICATION_FROM
                "\"NOTIFICATION__PAYLOAD\" TEXT," + // 3: NOTIFICATION_PAYLOAD
                "\"NOTIFICATION__PROFILE__PICTURE\" TEXT," + // 4: NOTIFICATION_PROFILE_PICTURE
                "\"NOTIFICATION__STATUS\" TEXT," + // 5: NOTIFICATION_STATUS
                "\"NOTIFICATION__TIMESTAMP\" TEXT," + // 6: NOTIFICATION_TIMESTAMP
                "\"NOTIFICATION__BIRTH__DATE\" TEXT," + // 7: NOTIFICATION_BIRTH_DATE
                "\"NOTIFICATION__ABOUT__ME\" TEXT," + // 8: NOTIFICATION_ABOUT_ME
                "\"NOTIFICATION__FIRST__NAME\" TEXT," + // 9: NOTIFICATION_FIRST_NAME
                "\"NOTIFICATION__LAST__NAME\" TEXT," + // 10: NOTIFICATION_LAST_NAME
                "\"NOTIFICATION__MOBILE__NUMBER\" TEXT," + // 11: NOTIFICATION_MOBILE_NUMBER
                "\"NOTIFICATION__EMAIL\" TEXT," + // 12: NOTIFICATION_EMAIL
                "\"NOTIFICATION__COUNTRY\" TEXT," + // 13: NOTIFICATION_COUNTRY
                "\"NOTIFICATION__GENDER\" TEXT," + // 14: NOTIFICATION_GENDER
                "\"NOTIFICATION__TYPE\" TEXT," + // 15: NOTIFICATION_TYPE
                "\"NOTIFICATION__USER__STATUS\" TEXT," + // 16: NOTIFICATION_USER_STATUS
                "\"NOTIFICATION__STATUS__MESSSAGE\" TEXT);"); // 17: NOTIFICATION_STATUS_MESSSAGE
    }

    /**
     * With ifExists false, the drop fails when the table is missing.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Notification entity) {
        // Clearing resets all eighteen positions to NULL, so a null field skipped below does not
        // inherit the value bound for the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves position 1 NULL and lets SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each position is the ordinal plus one: NOTIFICATION_TO is ordinal 1 and binds at 2, and
        // NOTIFICATION_STATUS_MESSSAGE is ordinal 17 and binds at 18.
        String NOTIFICATION_TO = entity.getNOTIFICATION_TO();
        if (NOTIFICATION_TO != null) {
            stmt.bindString(2, NOTIFICATION_TO);
        }
        String NOTIFICATION_FROM = entity.getNOTIFICATION_FROM();
        if (NOTIFICATION_FROM != null) {
            stmt.bindString(3, NOTIFICATION_FROM);
        }
        String NOTIFICATION_PAYLOAD = entity.getNOTIFICATION_PAYLOAD();
        if (NOTIFICATION_PAYLOAD != null) {
            stmt.bindString(4, NOTIFICATION_PAYLOAD);
        }
        String NOTIFICATION_PROFILE_PICTURE = entity.getNOTIFICATION_PROFILE_PICTURE();
        if (NOTIFICATION_PROFILE_PICTURE != null) {
            stmt.bindString(5, NOTIFICATION_PROFILE_PICTURE);
        }
        String NOTIFICATION_STATUS = entity.getNOTIFICATION_STATUS();
        if (NOTIFICATION_STATUS != null) {
            stmt.bindString(6, NOTIFICATION_STATUS);
        }
        String NOTIFICATION_TIMESTAMP = entity.getNOTIFICATION_TIMESTAMP();
        if (NOTIFICATION_TIMESTAMP != null) {
            stmt.bindString(7, NOTIFICATION_TIMESTAMP);
        }
        String NOTIFICATION_BIRTH_DATE = entity.getNOTIFICATION_BIRTH_DATE();
        if (NOTIFICATION_BIRTH_DATE != null) {
            stmt.bindString(8, NOTIFICATION_BIRTH_DATE);
        }
        String NOTIFICATION_ABOUT_ME = entity.getNOTIFICATION_ABOUT_ME();
        if (NOTIFICATION_ABOUT_ME != null) {
            stmt.bindString(9, NOTIFICATION_ABOUT_ME);
        }
        String NOTIFICATION_FIRST_NAME = entity.getNOTIFICATION_FIRST_NAME();
        if (NOTIFICATION_FIRST_NAME != null) {
            stmt.bindString(10, NOTIFICATION_FIRST_NAME);
        }
        String NOTIFICATION_LAST_NAME = entity.getNOTIFICATION_LAST_NAME();
        if (NOTIFICATION_LAST_NAME != null) {
            stmt.bindString(11, NOTIFICATION_LAST_NAME);
        }
        String NOTIFICATION_MOBILE_NUMBER = entity.getNOTIFICATION_MOBILE_NUMBER();
        if (NOTIFICATION_MOBILE_NUMBER != null) {
            stmt.bindString(12, NOTIFICATION_MOBILE_NUMBER);
        }
        String NOTIFICATION_EMAIL = entity.getNOTIFICATION_EMAIL();
        if (NOTIFICATION_EMAIL != null) {
            stmt.bindString(13, NOTIFICATION_EMAIL);
        }
        String NOTIFICATION_COUNTRY = entity.getNOTIFICATION_COUNTRY();
        if (NOTIFICATION_COUNTRY != null) {
            stmt.bindString(14, NOTIFICATION_COUNTRY);
        }
        String NOTIFICATION_GENDER = entity.getNOTIFICATION_GENDER();
        if (NOTIFICATION_GENDER != null) {
            stmt.bindString(15, NOTIFICATION_GENDER);
        }
        String NOTIFICATION_TYPE = entity.getNOTIFICATION_TYPE();
        if (NOTIFICATION_TYPE != null) {
            stmt.bindString(16, NOTIFICATION_TYPE);
        }
        String NOTIFICATION_USER_STATUS = entity.getNOTIFICATION_USER_STATUS();
        if (NOTIFICATION_USER_STATUS != null) {
            stmt.bindString(17, NOTIFICATION_USER_STATUS);
        }
        String NOTIFICATION_STATUS_MESSSAGE = entity.getNOTIFICATION_STATUS_MESSSAGE();
        if (NOTIFICATION_STATUS_MESSSAGE != null) {
            stmt.bindString(18, NOTIFICATION_STATUS_MESSSAGE);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        // Arguments follow Notification's constructor order, which must match the ordinals from id
        // at offset + 0 to NOTIFICATION_STATUS_MESSSAGE at offset + 17. The offset shifts every
        // read when this table's columns come after others in the row.
        Notification entity = new Notification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // NOTIFICATION_TO
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // NOTIFICATION_FROM
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // NOTIFICATION_PAYLOAD
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // NOTIFICATION_PROFILE_PICTURE
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // NOTIFICATION_STATUS
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // NOTIFICATION_TIMESTAMP
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // NOTIFICATION_BIRTH_DATE
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // NOTIFICATION_ABOUT_ME
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // NOTIFICATION_FIRST_NAME
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // NOTIFICATION_LAST_NAME
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // NOTIFICATION_MOBILE_NUMBER
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // NOTIFICATION_EMAIL
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // NOTIFICATION_COUNTRY
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // NOTIFICATION_GENDER
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // NOTIFICATION_TYPE
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // NOTIFICATION_USER_STATUS
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // NOTIFICATION_STATUS_MESSSAGE
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        // Refills an existing entity using the same offsets and replaces every field, so a NULL
        // column clears a value that was set before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNOTIFICATION_TO(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNOTIFICATION_FROM(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNOTIFICATION_PAYLOAD(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNOTIFICATION_PROFILE_PICTURE(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNOTIFICATION_STATUS(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNOTIFICATION_TIMESTAMP(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNOTIFICATION_BIRTH_DATE(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNOTIFICATION_ABOUT_ME(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNOTIFICATION_FIRST_NAME(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNOTIFICATION_LAST_NAME(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNOTIFICATION_MOBILE_NUMBER(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNOTIFICATION_EMAIL(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNOTIFICATION_COUNTRY(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNOTIFICATION_GENDER(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNOTIFICATION_TYPE(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNOTIFICATION_USER_STATUS(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setNOTIFICATION_STATUS_MESSSAGE(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected Long updateKeyAfterInsert(Notification entity, long rowId) {
        // rowId comes from the insert; because _id is SQLite's row id, it is the key that getKey
        // returns afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Notification entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO set the new key on the entity after an insert.
        return true;
    }

    /**
     * The notification from one user to another, or null
     */
    public Notification getNotification(String from, String to) {
        // from must match NOTIFICATION_FROM and to must match NOTIFICATION_TO. limit(1) stops
        // unique() from meeting a second row when the same pair was stored twice; with no ordering
        // set, which duplicate is returned depends on SQLite.
        return queryBuilder().where(Properties.NOTIFICATION_FROM.eq(from), Properties.NOTIFICATION_TO.eq(to)).limit(1).unique();
    }

    /**
     * Notifications of the user with the given NOTIFICATION_STATUS
     */
    public List<Notification> getNotificationList(String status, String username) {
        // status is compared with NOTIFICATION_STATUS and username with NOTIFICATION_FROM, both as
        // exact matches. No order is set, so rows come back in SQLite's order, and no match gives
        // an empty list.
        return queryBuilder().where(Properties.NOTIFICATION_STATUS.eq(status), Properties.NOTIFICATION_FROM.eq(username)).list();
    }
}
