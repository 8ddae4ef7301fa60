/*
 * Reads the menu items of the current convention from greenDAO, matching them by the convention
 * string stored in GlobalPreferences.
 */
package net.caldetra.mea.database.customQueries;

import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.MenuItem;
import net.caldetra.mea.model.greenDao.MenuItemDao;
import net.caldetra.mea.settings.GlobalPreferences;

public class MenuQueries {
    private static final MenuQueries INSTANCE = new MenuQueries();

    public static MenuQueries getInstance() {
        return INSTANCE;
    }

    /** The current convention's menu items by position. */
    public List<MenuItem> getMenuItems() {
        // Sorted by ascending Position, so the menu shows in its stored order.
        return DatabaseController.getDaoSession().getMenuItemDao().queryBuilder()
                .where(MenuItemDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()))
                .orderAsc(MenuItemDao.Properties.Position).list();
    }

    /** The name of the current convention's menu item with that key, or null. */
    public String getMenuItemNameByKey(String key) {
        // Queries the whole list again on every call and returns the first match in position
        // order. The key must not be null, since equals is called on it, but items whose own key
        // is null are simply skipped.
        for (MenuItem item : getMenuItems()) {
            if (key.equals(item.getKey())) {
                return item.getName();
            }
        }
        return null;
    }
}
