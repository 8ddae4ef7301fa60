/*
 * Reads the current convention's news from greenDAO.
 */
package net.caldetra.mea.database.customQueries;

import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.NewsDao;
import net.caldetra.mea.settings.GlobalPreferences;

public class NewsQueries {
    private static final NewsQueries INSTANCE = new NewsQueries();

    public static NewsQueries getInstance() {
        return INSTANCE;
    }

    /** The current convention's news, sticky first, then newest first. */
    public List<News> getNewsList() {
        // With two properties, orderDesc sorts by IsSticky descending and then by Unix_ts
        // descending. Sticky items therefore come first, and within each group the largest
        // timestamp leads.
        return DatabaseController.getDaoSession().getNewsDao().queryBuilder()
                .where(NewsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()))
                .orderDesc(NewsDao.Properties.IsSticky, NewsDao.Properties.Unix_ts).list();
    }
}
