/*
 * Single-row greenDAO lookups: a convention's person-list configuration, and one meta-field value
 * of a person.
 */
package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonListConfigurationDao;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;

public class MetaQueries {
    private static final MetaQueries INSTANCE = new MetaQueries();

    public static MetaQueries getInstance() {
        return INSTANCE;
    }

    /** The convention's configuration of the persons list, or null. */
    public PersonListConfiguration getPersonListConfiguration(String conventionId) {
        // limit(1) before unique() means that when several rows match, the first row returned is
        // used instead of unique() failing on duplicates.
        return DatabaseController.getDaoSession().getPersonListConfigurationDao().queryBuilder()
                .where(PersonListConfigurationDao.Properties.Convention_id.eq(conventionId)).limit(1).unique();
    }

    /** The person's value of that meta field, or null. */
    public PersonMetaFields getPersonMetaField(Long personId, Long fieldId) {
        // Both conditions are joined with AND, so the row must belong to that person and to that
        // field. If no row matches, the result is null.
        return DatabaseController.getDaoSession().getPersonMetaFieldsDao().queryBuilder()
                .where(PersonMetaFieldsDao.Properties.Person_id.eq(personId),
                        PersonMetaFieldsDao.Properties.Field_id.eq(fieldId)).limit(1).unique();
    }
}
