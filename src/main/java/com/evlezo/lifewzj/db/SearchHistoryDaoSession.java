/*
 * Builds the single SearchHistoryDao for one session. It copies the master's configuration, gives
 * that copy an identity scope of the requested type, and registers the DAO under SearchHistoryInfo
 * so session-level calls for that entity reach it.
 */
package com.evlezo.lifewzj.db;

import com.evlezo.lifewzj.model.bean.SearchHistoryInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAO of the search-history schema (greenDAO 3.2.2, in the generator's form).
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class SearchHistoryDaoSession extends AbstractDaoSession {

    private final DaoConfig searchHistoryDaoConfig;

    private final SearchHistoryDao searchHistoryDao;

    public SearchHistoryDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so each session gets its own identity scope. Using the master's config directly
        // would share one entity cache between sessions.
        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);

        registerDao(SearchHistoryInfo.class, searchHistoryDao);
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

}
