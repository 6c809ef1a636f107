/*
 * Builds and holds one DAO per entity type for a single greenDAO session. For each type the
 * constructor clones the DaoConfig registered by DaoMaster, gives the clone an identity scope of
 * the requested type, builds the DAO on it and registers that DAO under its entity class. The
 * getters return those same DAO instances for as long as the session lives.
 */
package app.rentafen.com.freakyMessenger.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies, so each session's identity cache is kept apart from the
     * master's shared config.
     */
    private final DaoConfig friendsDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig freakyMessageDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig freakyProfileDaoConfig;

    private final FriendsDao friendsDao;
    private final GroupDao groupDao;
    private final FreakyMessageDao freakyMessageDao;
    private final NotificationDao notificationDao;
    private final FreakyProfileDao freakyProfileDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone leaves the master's config untouched, and get returns null for a DAO class that
        // DaoMaster never registered, which makes clone throw a NullPointerException.
        friendsDaoConfig = daoConfigMap.get(FriendsDao.class).clone();
        friendsDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        freakyMessageDaoConfig = daoConfigMap.get(FreakyMessageDao.class).clone();
        freakyMessageDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        freakyProfileDaoConfig = daoConfigMap.get(FreakyProfileDao.class).clone();
        freakyProfileDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope.
        friendsDao = new FriendsDao(friendsDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        freakyMessageDao = new FreakyMessageDao(freakyMessageDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        freakyProfileDao = new FreakyProfileDao(freakyProfileDaoConfig, this);

        // Mapping each entity class to its DAO lets session-level insert, update and delete calls
        // on an entity object find the right DAO.
        registerDao(Friends.class, friendsDao);
        registerDao(Group.class, groupDao);
        registerDao(FreakyMessage.class, freakyMessageDao);
        registerDao(Notification.class, notificationDao);
        registerDao(FreakyProfile.class, freakyProfileDao);
    }

    public FriendsDao getFriendsDao() {
        return friendsDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public FreakyMessageDao getFreakyMessageDao() {
        return freakyMessageDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public FreakyProfileDao getFreakyProfileDao() {
        return freakyProfileDao;
    }
}
