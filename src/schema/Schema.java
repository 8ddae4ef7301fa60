/*
 * Describes the database to greenDAO's generator, which turns each entity into a table, an entity
 * class and a DAO. Most entities are made by conventionEntity and so carry an id and a
 * convention_id string, which the screens filter on to show only the current convention. The
 * exhibitor–goods group link and the note–event link are the only relations.
 */
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Property;

/**
 * greenDAO schema of the app's database. The build runs it with greenDAO's generator
 * (java Schema.java <out dir>), which writes the entities and DAOs of net.caldetra.mea.model.greenDao.
 */
public class Schema {

    public static void main(String[] args) throws Exception {
        org.greenrobot.greendao.generator.Schema schema =
                new org.greenrobot.greendao.generator.Schema(1, "net.caldetra.mea.model.greenDao");

        Entity menuItem = conventionEntity(schema, "MenuItem");
        menuItem.addStringProperty("key");
        menuItem.addStringProperty("name");
        // notNull makes the column NOT NULL, so every inserted menu item needs a position, and the
        // menu shows its items in position order.
        menuItem.addIntProperty("position").notNull();

        Entity goodsGroups = conventionEntity(schema, "GoodsGroups");
        goodsGroups.addStringProperty("name");

        Entity exhibitor = conventionEntity(schema, "Exhibitor");
        exhibitor.addStringProperty("name");

        // This entity has no convention_id. It only pairs exhibitor ids with goods group ids, one
        // row per pair.
        Entity exhibitorGoodsGroups = schema.addEntity("ExhibitorGoodsGroups");
        exhibitorGoodsGroups.addIdProperty();
        Property exhibitorId = exhibitorGoodsGroups.addLongProperty("exhibitor_id").getProperty();
        Property goodsGroupId = exhibitorGoodsGroups.addLongProperty("goodsGroup_id").getProperty();
        // The to-many relation reaches goods groups through the join rows: exhibitor_id matches
        // the exhibitor and goodsGroup_id matches the group.
        exhibitor.addToMany(goodsGroups, exhibitorGoodsGroups, exhibitorId, goodsGroupId).setName("goodsGroups");

        Entity event = schema.addEntity("Event");
        event.addIdProperty();
        event.addStringProperty("name");

        Entity note = conventionEntity(schema, "Note");
        note.addStringProperty("text");
        note.addStringProperty("time");
        note.addBooleanProperty("deleted").notNull();
        Property eventId = note.addLongProperty("eventId").getProperty();
        // Each note points to at most one event through eventId, and the relation is exposed as
        // event.
        note.addToOne(event, eventId, "event");

        Entity news = conventionEntity(schema, "News");
        news.addStringProperty("title");
        news.addStringProperty("text");
        news.addStringProperty("photoPath");
        news.addStringProperty("thumbnailPath");
        news.addBooleanProperty("isSticky").notNull();
        news.addBooleanProperty("isRead").notNull();
        news.addLongProperty("unix_ts").notNull();

        Entity person = conventionEntity(schema, "Person");
        person.addStringProperty("title");
        person.addStringProperty("firstname");
        person.addStringProperty("lastname");
        person.addStringProperty("thumbnailPath");

        Entity conventionProfile = conventionEntity(schema, "ConventionProfile");
        conventionProfile.addLongProperty("person_id");
        conventionProfile.addStringProperty("chat_allowed");

        Entity personListConfiguration = conventionEntity(schema, "PersonListConfiguration");
        personListConfiguration.addLongProperty("primaryId");
        personListConfiguration.addLongProperty("secondId");

        // Meta field rows belong to a person through person_id and each holds one value. The
        // details screen shows only the values that have content.
        Entity personMetaFields = schema.addEntity("PersonMetaFields");
        personMetaFields.addIdProperty();
        personMetaFields.addLongProperty("person_id");
        personMetaFields.addLongProperty("field_id");
        personMetaFields.addStringProperty("dataValue");

        // args[0] is the output directory. Without it the array access throws and nothing is
        // generated.
        new DaoGenerator().generateAll(schema, args[0]);
    }

    /**
     * Every entity made here gets the same two leading columns, an id and convention_id.
     */
    private static Entity conventionEntity(org.greenrobot.greendao.generator.Schema schema, String name) {
        Entity entity = schema.addEntity(name);
        entity.addIdProperty();
        entity.addStringProperty("convention_id");
        return entity;
    }
}
