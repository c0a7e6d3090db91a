/*
 * Creates one DAO per table from the master's config map and registers each under its entity
 * class, so calls made on the session reach the right DAO.
 */
package com.sytenex.radio3.Database.Tables;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the app database, holding a DAO per table.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig keepWatchingDaoConfig;
    private final DaoConfig podcastDownloadedDaoConfig;

    private final KeepWatchingDao keepWatchingDao;
    private final PodcastDownloadedDao podcastDownloadedDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session gets its own identity scope; sessions from the
        // same master do not share cached entities.
        keepWatchingDaoConfig = daoConfigMap.get(KeepWatchingDao.class).clone();
        keepWatchingDaoConfig.initIdentityScope(type);

        podcastDownloadedDaoConfig = daoConfigMap.get(PodcastDownloadedDao.class).clone();
        podcastDownloadedDaoConfig.initIdentityScope(type);

        keepWatchingDao = new KeepWatchingDao(keepWatchingDaoConfig, this);
        podcastDownloadedDao = new PodcastDownloadedDao(podcastDownloadedDaoConfig, this);

        // Maps each entity class to its DAO, which AbstractDaoSession uses to route the insert,
        // update and load calls made on the session.
        registerDao(KeepWatching.class, keepWatchingDao);
        registerDao(PodcastDownloaded.class, podcastDownloadedDao);
    }

    public KeepWatchingDao getKeepWatchingDao() {
        return keepWatchingDao;
    }

    public PodcastDownloadedDao getPodcastDownloadedDao() {
        return podcastDownloadedDao;
    }
}
