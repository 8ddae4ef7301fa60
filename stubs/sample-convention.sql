-- Sample data of one convention, as the convention's server would deliver it to the app's database.
-- The start command (AppStart) runs these statements on the app's greenDAO tables.
INSERT INTO MENU_ITEM (_id, CONVENTION_ID, KEY, NAME, POSITION) VALUES
  (1, 'fair-2026', 'news', 'News', 1),
  (2, 'fair-2026', 'goodsgroups', 'Goods groups', 2),
  (3, 'fair-2026', 'exhibitors', 'Exhibitors', 3),
  (4, 'fair-2026', 'notes', 'My notes', 4),
  (5, 'fair-2026', 'persons', 'Persons', 5),
  (6, 'fair-2026', 'credentials', 'Credentials', 6);
INSERT INTO NEWS (_id, CONVENTION_ID, TITLE, TEXT, PHOTO_PATH, THUMBNAIL_PATH, IS_STICKY, IS_READ, UNIX_TS) VALUES
  (1, 'fair-2026', 'Welcome to the fair', 'Halls open at <b>9:00</b>.', 'null', 'null', 1, 0, 1796716800000),
  (2, 'fair-2026', 'New exhibitors', 'Three exhibitors joined hall B.', '', '', 0, 0, 1796803200000);
INSERT INTO GOODS_GROUPS (_id, CONVENTION_ID, NAME) VALUES (1, 'fair-2026', 'Tools'), (2, 'fair-2026', 'Food');
INSERT INTO EXHIBITOR (_id, CONVENTION_ID, NAME) VALUES (1, 'fair-2026', 'Hammer & Co'), (2, 'fair-2026', 'Fine Bakery');
INSERT INTO EXHIBITOR_GOODS_GROUPS (_id, EXHIBITOR_ID, GOODS_GROUP_ID) VALUES (1, 1, 1), (2, 2, 2);
INSERT INTO EVENT (_id, NAME) VALUES (1, 'Opening talk');
INSERT INTO NOTE (_id, CONVENTION_ID, TEXT, TIME, DELETED, EVENT_ID) VALUES
  (1, 'fair-2026', 'Ask about the <i>new</i> hall plan', '2026-12-10 09:30:00', 0, 1);
INSERT INTO PERSON (_id, CONVENTION_ID, TITLE, FIRSTNAME, LASTNAME, THUMBNAIL_PATH) VALUES
  (1, 'fair-2026', 'Dr', 'Ada', 'Berg', ''), (2, 'fair-2026', '', 'Tom', 'Lind', '');
INSERT INTO PERSON_LIST_CONFIGURATION (_id, CONVENTION_ID, PRIMARY_ID, SECOND_ID) VALUES (1, 'fair-2026', 1, 2);
INSERT INTO PERSON_META_FIELDS (_id, PERSON_ID, FIELD_ID, DATA_VALUE) VALUES
  (1, 1, 1, 'Hall planning'), (2, 1, 2, 'Room 12'), (3, 2, 1, 'Catering');
INSERT INTO CONVENTION_PROFILE (_id, CONVENTION_ID, PERSON_ID, CHAT_ALLOWED) VALUES (1, 'fair-2026', 1, 'yes');
