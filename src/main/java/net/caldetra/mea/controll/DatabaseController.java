/*
 * Hands out one greenDAO session for the database file mea.db, creating it on first use and
 * reusing it afterwards.
 */
package net.caldetra.mea.controll;

import android.app.Application;

import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;

/**
 * The app's database, opened on first use for the current application.
 */
public class DatabaseController {
    private static final String DATABASE_NAME = "mea.db";

    private static DaoSession sDaoSession;
    private static Application sOpenedFor;

    /**
     * Synchronized, so two threads asking at once create only one session.
     */
    public static synchronized DaoSession getDaoSession() {
        Application application = Controller.getInstance().getCurrentApplication();
        // Reopens the database when Controller now holds a different application object than the
        // one the session was made for. The check compares references.
        if (sDaoSession == null || sOpenedFor != application) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(application, DATABASE_NAME);
            sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
            sOpenedFor = application;
        }
        return sDaoSession;
    }
}
