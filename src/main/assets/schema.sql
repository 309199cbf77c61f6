CREATE TABLE category (
    Category     TEXT PRIMARY KEY,
    CategoryName TEXT NOT NULL
);
CREATE TABLE conversation (
    Conversation_id INTEGER PRIMARY KEY,
    Title           TEXT NOT NULL,
    Category        TEXT NOT NULL REFERENCES category (Category),
    Released        TEXT NOT NULL,
    Content         TEXT NOT NULL,
    Url             TEXT NOT NULL
);
CREATE INDEX conversation_category ON conversation (Category);
