-- Info.db: the category catalogue that InfoDatabase copies on first open.
-- Build: sqlite3 Info.db < Info.sql
-- 'ru' rows are the full catalogue. Rows of another locale only give the name of the 'ru' row
-- with the same ItemId. A top category has ParentId = ItemId; a child has its top's ItemId as
-- ParentId and takes the top's colour and icon.

PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE [Category] (
    [_id] INTEGER PRIMARY KEY AUTOINCREMENT,
    [Name] TEXT(50),
    [ParentId] INTEGER,
    [Color] TEXT(10),
    [Icon] TEXT(40),
    [Expense] BOOLEAN,
    [Income] BOOLEAN,
    [ItemId] INTEGER,
    [Locale] TEXT(5));

INSERT INTO Category (Name, ParentId, Color, Icon, Expense, Income, ItemId, Locale) VALUES
    ('Продукты', 1, '#4CAF50', 'ic_cat_food', 1, 0, 1, 'ru'),
    ('Супермаркет', 1, '#4CAF50', 'ic_cat_food', 1, 0, 2, 'ru'),
    ('Кафе и рестораны', 1, '#4CAF50', 'ic_cat_food', 1, 0, 3, 'ru'),
    ('Транспорт', 10, '#2196F3', 'ic_cat_transport', 1, 0, 10, 'ru'),
    ('Такси', 10, '#2196F3', 'ic_cat_transport', 1, 0, 11, 'ru'),
    ('Автомобиль', 20, '#F44336', 'ic_cat_mini_cooper', 1, 0, 20, 'ru'),
    ('Топливо', 20, '#F44336', 'ic_cat_mini_cooper', 1, 0, 21, 'ru'),
    ('Жильё', 30, '#795548', 'ic_cat_home', 1, 0, 30, 'ru'),
    ('Здоровье', 40, '#E91E63', 'ic_cat_health', 1, 0, 40, 'ru'),
    ('Зарплата', 60, '#009688', 'ic_cat_salary', 0, 1, 60, 'ru'),
    ('Премия', 60, '#009688', 'ic_cat_salary', 0, 1, 61, 'ru'),
    ('Подарки', 70, '#9C27B0', 'ic_cat_gift', 1, 1, 70, 'ru'),
    ('Другое', 97, '#868686', 'ic_cat_other', 1, 1, 97, 'ru'),
    ('Изменение баланса', 105, '#222222', 'ic_cat_other', 1, 1, 105, 'ru');

INSERT INTO Category (Name, ParentId, ItemId, Locale) VALUES
    ('Groceries', 1, 1, 'en'),
    ('Supermarket', 1, 2, 'en'),
    ('Cafes and restaurants', 1, 3, 'en'),
    ('Transport', 10, 10, 'en'),
    ('Taxi', 10, 11, 'en'),
    ('Car', 20, 20, 'en'),
    ('Fuel', 20, 21, 'en'),
    ('Housing', 30, 30, 'en'),
    ('Health', 40, 40, 'en'),
    ('Salary', 60, 60, 'en'),
    ('Bonus', 60, 61, 'en'),
    ('Gifts', 70, 70, 'en'),
    ('Other', 97, 97, 'en'),
    ('Balance change', 105, 105, 'en');
