-- Money.db: the work database that MoneyDatabase copies on first open.
-- Build: sqlite3 Money.db < Money.sql
-- Schema at MoneyDatabase.VERSION 15, as the upgrade steps in MoneyDBHelper.onUpgrade leave it
-- (added columns at the end of their tables, in the order the steps add them).

PRAGMA user_version = 15;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE [Currency] (
    [_id] INTEGER PRIMARY KEY AUTOINCREMENT,
    [Name] TEXT(50),
    [Code] TEXT(3),
    [IsUsing] BOOLEAN);

CREATE TABLE [Accounts] (
    [_id] INTEGER PRIMARY KEY AUTOINCREMENT,
    [Name] TEXT(50),
    [Currency] INTEGER,
    [Amount] FLOAT,
    [Color] TEXT(10),
    [Document] TEXT(100),
    [Action] INTEGER DEFAULT 0);

CREATE TABLE [Report] (
    [_id] INTEGER PRIMARY KEY AUTOINCREMENT,
    [AccountId] INTEGER,
    [Date] DATE,
    [CategoryId] INTEGER,
    [Sum] FLOAT,
    [Comment] TEXT,
    [Time] INTEGER,
    [ConvertSum] FLOAT,
    [CategoryDb] TEXT(20),
    [Document] TEXT(100),
    [Action] INTEGER DEFAULT 0);

CREATE TABLE [CategoryItems] (
    [_id] INTEGER PRIMARY KEY AUTOINCREMENT,
    [Name] TEXT(50),
    [ParentID] INTEGER,
    [Color] TEXT(10),
    [Icon] TEXT(40),
    [IsExpense] BOOLEAN,
    [IsIncome] BOOLEAN,
    [Deleted] BOOLEAN);

CREATE TABLE [ExchangeRate] (
    [_id] INTEGER PRIMARY KEY AUTOINCREMENT,
    [MainCurrencyId] INTEGER,
    [CurrencyId] INTEGER,
    [Rate] FLOAT,
    [RateDate] DATETIME,
    [UserRate] FLOAT,
    [UserRateDate] DATETIME,
    [Delta] FLOAT);

CREATE TABLE [ExchangeRateHistory] (
    [_id] INTEGER PRIMARY KEY AUTOINCREMENT,
    [Date] DATE,
    [MainCurrencyId] INTEGER,
    [CurrencyId] INTEGER,
    [Rate] FLOAT);

CREATE TABLE [ExpenseLimit] (
    [_id] INTEGER PRIMARY KEY AUTOINCREMENT,
    [parentId] INTEGER,
    [periodType] INTEGER,
    [periodStart] DATE,
    [periodEnd] DATE,
    [accountId] INTEGER,
    [categoryId] INTEGER,
    [planSum] FLOAT,
    [factSum] FLOAT,
    [categoryDb] TEXT(20));

CREATE TABLE [Preferences] (
    [_id] INTEGER PRIMARY KEY AUTOINCREMENT,
    [Name] TEXT(50),
    [Type] TEXT(10),
    [Value] TEXT);

CREATE TABLE [Autopay] (
    [_id] INTEGER PRIMARY KEY AUTOINCREMENT,
    [Parent] INTEGER,
    [Account] INTEGER,
    [Category] INTEGER,
    [Sum] FLOAT,
    [Period] INTEGER,
    [Day] INTEGER,
    [LastDate] DATETIME,
    [LastTime] INTEGER,
    [CategoryDb] TEXT(20));

-- Personal categories and edits of Info.db ones; the catalogue itself comes from Info.db.
CREATE TABLE [Category] (
    [_id] INTEGER PRIMARY KEY AUTOINCREMENT,
    [Name] TEXT(50),
    [ItemId] INTEGER,
    [ItemDb] TEXT(20),
    [ParentId] INTEGER,
    [ParentDb] TEXT(20),
    [Color] TEXT(10),
    [Icon] TEXT(40),
    [Expense] BOOLEAN,
    [Income] BOOLEAN,
    [Deleted] BOOLEAN,
    [Document] TEXT(100),
    [Action] INTEGER DEFAULT 0);

-- 5 is the main currency that every reader of main.currency.id falls back to.
INSERT INTO Currency (_id, Name, Code, IsUsing) VALUES
    (1, 'US dollar', 'USD', 1),
    (2, 'Euro', 'EUR', 1),
    (3, 'Pound sterling', 'GBP', 0),
    (4, 'Chinese yuan', 'CNY', 0),
    (5, 'Russian ruble', 'RUB', 1);

-- Accounts 1 and 2 cannot be deleted; both are in the main currency.
INSERT INTO Accounts (_id, Name, Currency, Amount, Color, Document, Action) VALUES
    (1, 'Cash', 5, 0, '#4CAF50', '', 0),
    (2, 'Card', 5, 0, '#2196F3', '', 0);

INSERT INTO Preferences (Name, Type, Value) VALUES ('main.currency.id', 'Integer', '5');
