/*
 * Maps Group entities to and from an SQLite table named GROUP through greenDAO's AbstractDao, with
 * no custom queries. createTable, the Properties ordinals, the 1-based positions in bindValues and
 * the cursor offsets in readEntity follow one column order, so a change to one must be made in all
 * of them. greenDAO binds an entity with bindValues to write it, rebuilds it with readEntity to
 * load it, and stores the row id through updateKeyAfterInsert after an insert.
 */
package app.rentafen.com.freakyMessenger.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class GroupDao extends AbstractDao<Group, Long> {

    /**
     * GROUP is an SQL keyword, so every statement here wraps the name in double quotes; any raw
     * SQL against this table needs the same quoting.
     */
    public static final String TABLENAME = "GROUP";

    /**
     * The ordinal is the column position and the cursor offset; column names double each
     * underscore, so GROUP_PROFILE_PIC is stored as GROUP__PROFILE__PIC.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property USERNAME = new Property(1, String.class, "USERNAME", false, "USERNAME");
        public final static Property GROUP_NAME = new Property(2, String.class, "GROUP_NAME", false, "GROUP__NAME");
        public final static Property GROUP_TYPE = new Property(3, String.class, "GROUP_TYPE", false, "GROUP__TYPE");
        public final static Property GROUP_PURPOSE = new Property(4, String.class, "GROUP_PURPOSE", false, "GROUP__PURPOSE");
        public final static Property GROUP_MEMBERS = new Property(5, String.class, "GROUP_MEMBERS", false, "GROUP__MEMBERS");
        public final static Property GROUP_PROFILE_PIC = new Property(6, String.class, "GROUP_PROFILE_PIC", false, "GROUP__PROFILE__PIC");
        /**
         * GROUP_STATUS and GROUP_VIEW_TYPE are the two Integer properties and are stored in
         * INTEGER columns.
         */
        public final static Property GROUP_STATUS = new Property(7, Integer.class, "GROUP_STATUS", false, "GROUP__STATUS");
        public final static Property GROUP_VIEW_TYPE = new Property(8, Integer.class, "GROUP_VIEW_TYPE", false, "GROUP__VIEW__TYPE");
    }

    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again is a no-op rather than an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"USERNAME\" TEXT," + // 1: USERNAME
                "\"GROUP__NAME\" TEXT," + // 2: GROUP_NAME
                "\"GROUP__TYPE\" TEXT," + // 3: GROUP_TYPE
                "\"GROUP__PURPOSE\" TEXT," + // 4: GROUP_PURPOSE
                "\"GROUP__MEMBERS\" TEXT," + // 5: GROUP_MEMBERS
                "\"GROUP__PROFILE__PIC\" TEXT," + // 6: GROUP_PROFILE_PIC
                "\"GROUP__STATUS\" INTEGER," + // 7: GROUP_STATUS
                "\"GROUP__VIEW__TYPE\" INTEGER);"); // 8: GROUP_VIEW_TYPE
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Group entity) {
        // Clearing first makes each null field skipped below bind as NULL, not as a value left
        // over from the last entity written with this statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are the ordinal plus one; for example, GROUP_VIEW_TYPE at ordinal 8
            // binds at 9.
            stmt.bindLong(1, id);
        }
        String USERNAME = entity.getUSERNAME();
        if (USERNAME != null) {
            stmt.bindString(2, USERNAME);
        }
        String GROUP_NAME = entity.getGROUP_NAME();
        if (GROUP_NAME != null) {
            stmt.bindString(3, GROUP_NAME);
        }
        String GROUP_TYPE = entity.getGROUP_TYPE();
        if (GROUP_TYPE != null) {
            stmt.bindString(4, GROUP_TYPE);
        }
        String GROUP_PURPOSE = entity.getGROUP_PURPOSE();
        if (GROUP_PURPOSE != null) {
            stmt.bindString(5, GROUP_PURPOSE);
        }
        String GROUP_MEMBERS = entity.getGROUP_MEMBERS();
        if (GROUP_MEMBERS != null) {
            stmt.bindString(6, GROUP_MEMBERS);
        }
        String GROUP_PROFILE_PIC = entity.getGROUP_PROFILE_PIC();
        if (GROUP_PROFILE_PIC != null) {
            stmt.bindString(7, GROUP_PROFILE_PIC);
        }
        Integer GROUP_STATUS = entity.getGROUP_STATUS();
        if (GROUP_STATUS != null) {
            // bindLong takes the unboxed Integer widened to long.
            stmt.bindLong(8, GROUP_STATUS);
        }
        Integer GROUP_VIEW_TYPE = entity.getGROUP_VIEW_TYPE();
        if (GROUP_VIEW_TYPE != null) {
            stmt.bindLong(9, GROUP_VIEW_TYPE);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row; offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // The argument order must match Group's constructor and the ordinals. GROUP_STATUS and
        // GROUP_VIEW_TYPE come back through getInt, the rest through getString, and a NULL column
        // becomes null.
        Group entity = new Group( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // USERNAME
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // GROUP_NAME
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // GROUP_TYPE
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // GROUP_PURPOSE
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // GROUP_MEMBERS
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // GROUP_PROFILE_PIC
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // GROUP_STATUS
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // GROUP_VIEW_TYPE
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        // Overwrites every field of an existing entity, setting a field to null wherever its
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUSERNAME(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGROUP_NAME(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGROUP_TYPE(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGROUP_PURPOSE(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGROUP_MEMBERS(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGROUP_PROFILE_PIC(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGROUP_STATUS(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setGROUP_VIEW_TYPE(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(Group entity, long rowId) {
        // Writes the insert's row id into the entity, so later updates and deletes keyed through
        // getKey find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Group entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the new key into the entity after an insert.
        return true;
    }
}
