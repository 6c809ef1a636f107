/*
 * Maps FreakyMessage objects to the FREAKY_MESSAGE table for greenDAO and adds the app's message
 * queries. Properties gives each field its column index and SQL name. createTable, bindValues and
 * both readEntity methods must keep that same 0 to 7 order, because binds use the index plus one
 * and reads use the offset plus the index. The queries match the two users in either direction
 * through pair. They take the newest rows through newest, which returns them oldest first.
 */
package app.rentafen.com.freakyMessenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

public class FreakyMessageDao extends AbstractDao<FreakyMessage, Long> {

    /**
     * updateMessgStatus also uses this name directly in its raw SQL update.
     */
    public static final String TABLENAME = "FREAKY_MESSAGE";

    /**
     * The first argument is the cursor column index and the last is the SQL column name, in which
     * each underscore of the field name is doubled, as in FROM__USERNAME.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FROM_USERNAME = new Property(1, String.class, "FROM_USERNAME", false, "FROM__USERNAME");
        public final static Property TO_USERNAME = new Property(2, String.class, "TO_USERNAME", false, "TO__USERNAME");
        public final static Property MESSAGE_PAYLOAD = new Property(3, String.class, "MESSAGE_PAYLOAD", false, "MESSAGE__PAYLOAD");
        public final static Property MESSAGE_STATUS = new Property(4, Integer.class, "MESSAGE_STATUS", false, "MESSAGE__STATUS");
        public final static Property MESSAGE_TIMESTAMP = new Property(5, String.class, "MESSAGE_TIMESTAMP", false, "MESSAGE__TIMESTAMP");
        public final static Property CENTRAL_DB_STATUS = new Property(6, Integer.class, "CENTRAL_DB_STATUS", false, "CENTRAL__DB__STATUS");
        public final static Property REMOTE_ID = new Property(7, Integer.class, "REMOTE_ID", false, "REMOTE__ID");
    }

    public FreakyMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes _id SQLite's rowid, so an insert with no bound id gets a
        // new rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"FREAKY_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"FROM__USERNAME\" TEXT," + // 1: FROM_USERNAME
                "\"TO__USERNAME\" TEXT," + // 2: TO_USERNAME
                "\"MESSAGE__PAYLOAD\" TEXT," + // 3: MESSAGE_PAYLOAD
                "\"MESSAGE__STATUS\" INTEGER," + // 4: MESSAGE_STATUS
                "\"MESSAGE__TIMESTAMP\" TEXT," + // 5: MESSAGE_TIMESTAMP
                "\"CENTRAL__DB__STATUS\" INTEGER," + // 6: CENTRAL_DB_STATUS
                "\"REMOTE__ID\" INTEGER);"); // 7: REMOTE_ID
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FREAKY_MESSAGE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FreakyMessage entity) {
        // Clearing the bindings stops a reused statement from carrying values over from the
        // previous entity, so null fields stay unbound and are written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are the property index plus one, because SQLite parameters start at
            // 1.
            stmt.bindLong(1, id);
        }
        String FROM_USERNAME = entity.getFROM_USERNAME();
        if (FROM_USERNAME != null) {
            stmt.bindString(2, FROM_USERNAME);
        }
        String TO_USERNAME = entity.getTO_USERNAME();
        if (TO_USERNAME != null) {
            stmt.bindString(3, TO_USERNAME);
        }
        String MESSAGE_PAYLOAD = entity.getMESSAGE_PAYLOAD();
        if (MESSAGE_PAYLOAD != null) {
            stmt.bindString(4, MESSAGE_PAYLOAD);
        }
        Integer MESSAGE_STATUS = entity.getMESSAGE_STATUS();
        if (MESSAGE_STATUS != null) {
            // Integer fields are widened and bound with bindLong.
            stmt.bindLong(5, MESSAGE_STATUS);
        }
        String MESSAGE_TIMESTAMP = entity.getMESSAGE_TIMESTAMP();
        if (MESSAGE_TIMESTAMP != null) {
            stmt.bindString(6, MESSAGE_TIMESTAMP);
        }
        Integer CENTRAL_DB_STATUS = entity.getCENTRAL_DB_STATUS();
        if (CENTRAL_DB_STATUS != null) {
            stmt.bindLong(7, CENTRAL_DB_STATUS);
        }
        Integer REMOTE_ID = entity.getREMOTE_ID();
        if (REMOTE_ID != null) {
            stmt.bindLong(8, REMOTE_ID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, which is not zero when
        // other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FreakyMessage readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull so that NULL becomes null instead of 0 or an empty
        // value.
        FreakyMessage entity = new FreakyMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // FROM_USERNAME
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // TO_USERNAME
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // MESSAGE_PAYLOAD
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // MESSAGE_STATUS
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // MESSAGE_TIMESTAMP
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // CENTRAL_DB_STATUS
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // REMOTE_ID
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FreakyMessage entity, int offset) {
        // This variant refills an object that already exists, in the same column order, for
        // example when greenDAO refreshes an entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFROM_USERNAME(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTO_USERNAME(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMESSAGE_PAYLOAD(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMESSAGE_STATUS(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMESSAGE_TIMESTAMP(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCENTRAL_DB_STATUS(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setREMOTE_ID(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(FreakyMessage entity, long rowId) {
        // The new rowid is written back so the entity can later be updated, refreshed or deleted
        // by its key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key.
     */
    @Override
    public Long getKey(FreakyMessage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public List<FreakyMessage> getIds() {
        // All messages, ordered by id from lowest to highest.
        return queryBuilder().orderAsc(Properties.Id).list();
    }

    /**
     * Newest offset messages between two users (both directions) with the given MESSAGE_STATUS, oldest first
     */
    public List<FreakyMessage> getMessageForUser(String from, String to, int status, int offset) {
        QueryBuilder<FreakyMessage> qb = queryBuilder();
        // where joins its conditions with AND, so a row must belong to the pair and also have the
        // given status.
        qb.where(pair(qb, from, to), Properties.MESSAGE_STATUS.eq(status));
        // With offset 20, at most the 20 highest ids are returned, lowest id first.
        return newest(qb, offset);
    }

    /**
     * Newest offset messages between two users (both directions), oldest first
     */
    public List<FreakyMessage> getMessage(String from, String to, int offset) {
        QueryBuilder<FreakyMessage> qb = queryBuilder();
        qb.where(pair(qb, from, to));
        return newest(qb, offset);
    }

    public List<FreakyMessage> getMessageRemoteID(int remoteID) {
        // Several rows may share a remote id, so this can return more than one message, or an
        // empty list when none match.
        return queryBuilder().where(Properties.REMOTE_ID.eq(remoteID)).list();
    }

    /**
     * Updates the rows whose whereClause column equals whereArgs, then reloads the entity
     */
    public void updateMessgStatus(Context context, FreakyMessage freakyMessage, ContentValues values, String whereClause, String[] whereArgs) {
        // whereClause must name an SQL column, because " = ?" is appended to it, and whereArgs
        // must supply that one value: for example, "REMOTE__ID" with {"42"} updates the rows whose
        // REMOTE__ID is 42.
        db.update(TABLENAME, values, whereClause + " = ?", whereArgs);
        // The raw update bypasses the DAO, so refresh re-reads freakyMessage by its id to bring
        // the in-memory object in line with the row.
        refresh(freakyMessage);
    }

    /**
     * Deletes the messages between two users with the given REMOTE_ID and returns them
     */
    public List<FreakyMessage> deleteMessage(String from, String to, int remoteID) {
        QueryBuilder<FreakyMessage> qb = queryBuilder();
        // The matching rows are loaded first so they can be both deleted and returned.
        List<FreakyMessage> list = qb.where(pair(qb, from, to), Properties.REMOTE_ID.eq(remoteID)).list();
        // deleteInTx removes every listed row in a single transaction, and an empty list deletes
        // nothing.
        deleteInTx(list);
        return list;
    }

    private static WhereCondition pair(QueryBuilder<FreakyMessage> qb, String from, String to) {
        // This matches both directions: for users u1 and u2 it takes rows sent from u1 to u2 and
        // rows sent from u2 to u1.
        return qb.or(qb.and(Properties.FROM_USERNAME.eq(from), Properties.TO_USERNAME.eq(to)),
                qb.and(Properties.FROM_USERNAME.eq(to), Properties.TO_USERNAME.eq(from)));
    }

    private static List<FreakyMessage> newest(QueryBuilder<FreakyMessage> qb, int offset) {
        // If ids 1 to 50 match and offset is 20, the descending query gives 50 down to 31, and
        // reversing it returns 31 to 50.
        List<FreakyMessage> list = qb.orderDesc(Properties.Id).limit(offset).list();
        Collections.reverse(list);
        return list;
    }
}
