/*
 * Builds the SQLite store behind MyRoomDatabase and serves the data-access objects that read and
 * write it. createOpenHelper installs a RoomOpenHelper delegate. On a fresh file it creates twelve
 * tables with their indices and a one-row master table. On an existing file it checks every table
 * against the expected columns, foreign keys and indices, and on each open it enables foreign-key
 * enforcement and starts change tracking. clearAllTables empties all twelve tables in one
 * transaction. Each DAO getter creates its implementation once, under this object's lock, and
 * every later caller reuses that instance.
 */
package com.draroria.devocionmatutina.database;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.draroria.devocionmatutina.dao.AuthorBookDao;
import com.draroria.devocionmatutina.dao.AuthorBookDao_Impl;
import com.draroria.devocionmatutina.dao.AuthorDao;
import com.draroria.devocionmatutina.dao.AuthorDao_Impl;
import com.draroria.devocionmatutina.dao.BookDao;
import com.draroria.devocionmatutina.dao.BookDao_Impl;
import com.draroria.devocionmatutina.dao.BookmarkDao;
import com.draroria.devocionmatutina.dao.BookmarkDao_Impl;
import com.draroria.devocionmatutina.dao.CategoryDao;
import com.draroria.devocionmatutina.dao.CategoryDao_Impl;
import com.draroria.devocionmatutina.dao.ChapterDao;
import com.draroria.devocionmatutina.dao.ChapterDao_Impl;
import com.draroria.devocionmatutina.dao.DailyVerseDao;
import com.draroria.devocionmatutina.dao.DailyVerseDao_Impl;
import com.draroria.devocionmatutina.dao.HighlightDao;
import com.draroria.devocionmatutina.dao.HighlightDao_Impl;
import com.draroria.devocionmatutina.dao.LanguageDao;
import com.draroria.devocionmatutina.dao.LanguageDao_Impl;
import com.draroria.devocionmatutina.dao.NoteDao;
import com.draroria.devocionmatutina.dao.NoteDao_Impl;
import com.draroria.devocionmatutina.dao.ReadChapterDao;
import com.draroria.devocionmatutina.dao.ReadChapterDao_Impl;
import com.draroria.devocionmatutina.dao.RequestCountDao;
import com.draroria.devocionmatutina.dao.RequestCountDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class: every schema statement, validation rule and DAO instance the base class
 * relies on is defined here, so a change to a table must be made in createAllTables,
 * onValidateSchema, clearAllTables and the tracker's table list together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyRoomDatabase_Impl extends MyRoomDatabase {
  // Each DAO field below is volatile so that the unlocked null check in its getter sees a fully
  // built instance; the fields are written only inside synchronized(this), and each is set at most
  // once.
  private volatile AuthorDao _authorDao;

  private volatile BookDao _bookDao;

  private volatile CategoryDao _categoryDao;

  private volatile LanguageDao _languageDao;

  private volatile AuthorBookDao _authorBookDao;

  private volatile ChapterDao _chapterDao;

  private volatile BookmarkDao _bookmarkDao;

  private volatile NoteDao _noteDao;

  private volatile ReadChapterDao _readChapterDao;

  private volatile HighlightDao _highlightDao;

  private volatile DailyVerseDao _dailyVerseDao;

  // Last of the twelve lazily filled DAO slots; all of them start null and stay null until their
  // getter is first called.
  private volatile RequestCountDao _requestCountDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 given to the delegate is the schema version; RoomOpenHelper compares it with the
    // version stored in the file to choose between creating, opening or migrating.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Parent tables (authors, categories, languages) are created before the tables whose
        // foreign keys point at them. Text primary keys here are supplied by the caller, not
        // generated.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `authors` (`author_id` TEXT NOT NULL, `author_name` TEXT NOT NULL, `author_avatar` TEXT NOT NULL, `author_bio` TEXT, `author_created_at` TEXT, `author_updated_at` TEXT, PRIMARY KEY(`author_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`category_id` TEXT NOT NULL, `category_name` TEXT NOT NULL, `category_img` TEXT NOT NULL, `category_created_at` TEXT, `category_updated_at` TEXT, `category_position` INTEGER, `category_date_downloaded` TEXT, PRIMARY KEY(`category_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `languages` (`language_id` TEXT NOT NULL, `language_name` TEXT NOT NULL, `language_img` TEXT NOT NULL, `language_code` TEXT, `language_created_At` TEXT, `language_updated_at` TEXT, `language_date_downloaded` TEXT, PRIMARY KEY(`language_id`))");
        // Books reference both categories and languages with NO ACTION, so once onOpen turns
        // enforcement on, deleting a category or language that a book still points at fails at the
        // end of that statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `books` (`book_id` TEXT NOT NULL, `book_name` TEXT NOT NULL, `book_img` TEXT NOT NULL, `book_category_id` TEXT NOT NULL, `book_language_id` TEXT NOT NULL, `book_year` INTEGER NOT NULL, `book_isbn` TEXT NOT NULL, `book_downloadable` INTEGER, `book_created_at` TEXT, `book_updated_at` TEXT, `book_downloaded` INTEGER, PRIMARY KEY(`book_id`), FOREIGN KEY(`book_category_id`) REFERENCES `categories`(`category_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`book_language_id`) REFERENCES `languages`(`language_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Index names and column lists must match the TableInfo.Index entries in onValidateSchema
        // exactly, or every later open reports the books table as changed.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_books_book_id_book_category_id_book_language_id` ON `books` (`book_id`, `book_category_id`, `book_language_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_books_book_category_id` ON `books` (`book_category_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_books_book_language_id` ON `books` (`book_language_id`)");
        // Join table linking authors and books; each link row has its own text id, and the schema
        // puts no uniqueness rule on the (author_id, book_id) pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `author_book` (`id` TEXT NOT NULL, `author_id` TEXT NOT NULL, `book_id` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`author_id`) REFERENCES `authors`(`author_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`book_id`) REFERENCES `books`(`book_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_author_book_author_id` ON `author_book` (`author_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_author_book_book_id` ON `author_book` (`book_id`)");
        // Chapters belong to one book through chapter_book_id. Unlike the user tables below, its
        // timestamps are TEXT and most columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chapters` (`chapter_id` TEXT NOT NULL, `chapter_book_id` TEXT NOT NULL, `chapter_date` TEXT NOT NULL, `chapter_title` TEXT NOT NULL, `chapter_verse` TEXT NOT NULL, `chapter_content` TEXT NOT NULL, `chapter_created_at` TEXT NOT NULL, `chapter_created_by` TEXT NOT NULL, `chapter_updated_at` TEXT NOT NULL, `chapter_updated_by` TEXT, `chapter_img` TEXT, `chapter_audio` TEXT, PRIMARY KEY(`chapter_id`), FOREIGN KEY(`chapter_book_id`) REFERENCES `books`(`book_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chapters_chapter_id_chapter_book_id` ON `chapters` (`chapter_id`, `chapter_book_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chapters_chapter_book_id` ON `chapters` (`chapter_book_id`)");
        // INTEGER PRIMARY KEY makes bookmark_id the rowid; AUTOINCREMENT keeps SQLite from reusing
        // the id of a deleted row. For example, after deleting the row with id 5, the next insert
        // still gets 6 or higher.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`bookmark_id` INTEGER PRIMARY KEY AUTOINCREMENT, `bookmark_chapter_id` TEXT NOT NULL, `bookmark_created_at` INTEGER NOT NULL, FOREIGN KEY(`bookmark_chapter_id`) REFERENCES `chapters`(`chapter_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bookmarks_bookmark_id_bookmark_chapter_id` ON `bookmarks` (`bookmark_id`, `bookmark_chapter_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bookmarks_bookmark_chapter_id` ON `bookmarks` (`bookmark_chapter_id`)");
        // Highlights, notes and read_chapter follow the same shape as bookmarks: an auto-increment
        // key, a required chapter reference, and an INTEGER creation time.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `highlights` (`highlight_id` INTEGER PRIMARY KEY AUTOINCREMENT, `highlight_chapter_id` TEXT NOT NULL, `highlight_content` TEXT NOT NULL, `highlight_created_at` INTEGER NOT NULL, FOREIGN KEY(`highlight_chapter_id`) REFERENCES `chapters`(`chapter_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_highlights_highlight_id_highlight_chapter_id` ON `highlights` (`highlight_id`, `highlight_chapter_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_highlights_highlight_chapter_id` ON `highlights` (`highlight_chapter_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`note_id` INTEGER PRIMARY KEY AUTOINCREMENT, `note_chapter_id` TEXT NOT NULL, `note_content` TEXT NOT NULL, `note_created_at` INTEGER NOT NULL, FOREIGN KEY(`note_chapter_id`) REFERENCES `chapters`(`chapter_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_note_id_note_chapter_id` ON `notes` (`note_id`, `note_chapter_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_note_chapter_id` ON `notes` (`note_chapter_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `read_chapter` (`read_chapter_id` INTEGER PRIMARY KEY AUTOINCREMENT, `read_chapter_chapter_id` TEXT NOT NULL, `read_chapter_created_at` INTEGER NOT NULL, FOREIGN KEY(`read_chapter_chapter_id`) REFERENCES `chapters`(`chapter_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_read_chapter_read_chapter_id_read_chapter_chapter_id` ON `read_chapter` (`read_chapter_id`, `read_chapter_chapter_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_read_chapter_read_chapter_chapter_id` ON `read_chapter` (`read_chapter_chapter_id`)");
        // One row per daily_verse_date, since that text is the primary key; all five columns are
        // required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `daily_verses` (`daily_verse_date` TEXT NOT NULL, `daily_verse_text` TEXT NOT NULL, `daily_verse_url` TEXT NOT NULL, `daily_verse_reference` TEXT NOT NULL, `daily_verse_usfms` TEXT NOT NULL, PRIMARY KEY(`daily_verse_date`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_daily_verses_daily_verse_date` ON `daily_verses` (`daily_verse_date`)");
        // Request counters have no foreign keys and no unique rule on type and date, so the schema
        // itself allows several rows for the same pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `request_count` (`request_count_id` INTEGER PRIMARY KEY AUTOINCREMENT, `request_count_type` TEXT NOT NULL, `request_count_date` TEXT NOT NULL, `request_count_count` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_request_count_request_count_id` ON `request_count` (`request_count_id`)");
        // The master table lives outside the twelve entity tables and is not dropped by
        // dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id combined with INSERT OR REPLACE keeps exactly one row. The stored hash
        // string must equal the first hash handed to RoomOpenHelper below, which compares the two
        // when opening the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e5191e01564597b14c59532a270704b8')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Removes the twelve entity tables but leaves room_master_table; the next createAllTables
        // overwrites its single row through INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `authors`");
        _db.execSQL("DROP TABLE IF EXISTS `categories`");
        _db.execSQL("DROP TABLE IF EXISTS `languages`");
        _db.execSQL("DROP TABLE IF EXISTS `books`");
        _db.execSQL("DROP TABLE IF EXISTS `author_book`");
        _db.execSQL("DROP TABLE IF EXISTS `chapters`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
        _db.execSQL("DROP TABLE IF EXISTS `highlights`");
        _db.execSQL("DROP TABLE IF EXISTS `notes`");
        _db.execSQL("DROP TABLE IF EXISTS `read_chapter`");
        _db.execSQL("DROP TABLE IF EXISTS `daily_verses`");
        _db.execSQL("DROP TABLE IF EXISTS `request_count`");
        // Callbacks hear about the destructive migration only after the tables are gone;
        // mCallbacks is null when none were registered, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a newly created file and only forwards the event to
        // registered callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // The connection is stored before anything else so that base-class operations issued from
        // the callbacks below already use this database.
        mDatabase = _db;
        // SQLite leaves foreign-key enforcement off for each new connection, so it must be
        // switched on at every open; without it none of the FOREIGN KEY clauses above would be
        // checked.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Change tracking is set up before user callbacks run, so any query observers they
        // register already see table changes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
        // Runs before any migration step and clears the full-text-search sync triggers that DBUtil
        // manages, so a migration does not trip over them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase _db) {
        // Initial capacity 6 equals the number of authors columns put into the map.
        final HashMap<String, TableInfo.Column> _columnsAuthors = new HashMap<String, TableInfo.Column>(6);
        _columnsAuthors.put("author_id", new TableInfo.Column("author_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthors.put("author_name", new TableInfo.Column("author_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthors.put("author_avatar", new TableInfo.Column("author_avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthors.put("author_bio", new TableInfo.Column("author_bio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthors.put("author_created_at", new TableInfo.Column("author_created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthors.put("author_updated_at", new TableInfo.Column("author_updated_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthors = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthors = new TableInfo("authors", _columnsAuthors, _foreignKeysAuthors, _indicesAuthors);
        final TableInfo _existingAuthors = TableInfo.read(_db, "authors");
        // TableInfo equality covers the columns, foreign keys and indices, so an extra index or a
        // changed nullability in the file is enough to fail.
        if (!_infoAuthors.equals(_existingAuthors)) {
          // The failure text names the table and its model class, then prints the expected and the
          // found description one after the other, so the difference can be read off directly.
          return new RoomOpenHelper.ValidationResult(false, "authors(com.draroria.devocionmatutina.model.Author).\n"
                  + " Expected:\n" + _infoAuthors + "\n"
                  + " Found:\n" + _existingAuthors);
        }
        final HashMap<String, TableInfo.Column> _columnsCategories = new HashMap<String, TableInfo.Column>(7);
        _columnsCategories.put("category_id", new TableInfo.Column("category_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategories.put("category_name", new TableInfo.Column("category_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategories.put("category_img", new TableInfo.Column("category_img", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategories.put("category_created_at", new TableInfo.Column("category_created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategories.put("category_updated_at", new TableInfo.Column("category_updated_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategories.put("category_position", new TableInfo.Column("category_position", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategories.put("category_date_downloaded", new TableInfo.Column("category_date_downloaded", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
        final TableInfo _existingCategories = TableInfo.read(_db, "categories");
        if (!_infoCategories.equals(_existingCategories)) {
          return new RoomOpenHelper.ValidationResult(false, "categories(com.draroria.devocionmatutina.model.Category).\n"
                  + " Expected:\n" + _infoCategories + "\n"
                  + " Found:\n" + _existingCategories);
        }
        final HashMap<String, TableInfo.Column> _columnsLanguages = new HashMap<String, TableInfo.Column>(7);
        _columnsLanguages.put("language_id", new TableInfo.Column("language_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLanguages.put("language_name", new TableInfo.Column("language_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLanguages.put("language_img", new TableInfo.Column("language_img", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLanguages.put("language_code", new TableInfo.Column("language_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The key and column name keep the capital A exactly as written in the CREATE statement;
        // changing the spelling in only one place makes validation fail.
        _columnsLanguages.put("language_created_At", new TableInfo.Column("language_created_At", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLanguages.put("language_updated_at", new TableInfo.Column("language_updated_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLanguages.put("language_date_downloaded", new TableInfo.Column("language_date_downloaded", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLanguages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLanguages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLanguages = new TableInfo("languages", _columnsLanguages, _foreignKeysLanguages, _indicesLanguages);
        final TableInfo _existingLanguages = TableInfo.read(_db, "languages");
        if (!_infoLanguages.equals(_existingLanguages)) {
          return new RoomOpenHelper.ValidationResult(false, "languages(com.draroria.devocionmatutina.model.Language).\n"
                  + " Expected:\n" + _infoLanguages + "\n"
                  + " Found:\n" + _existingLanguages);
        }
        final HashMap<String, TableInfo.Column> _columnsBooks = new HashMap<String, TableInfo.Column>(11);
        _columnsBooks.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBooks.put("book_name", new TableInfo.Column("book_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBooks.put("book_img", new TableInfo.Column("book_img", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBooks.put("book_category_id", new TableInfo.Column("book_category_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBooks.put("book_language_id", new TableInfo.Column("book_language_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBooks.put("book_year", new TableInfo.Column("book_year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBooks.put("book_isbn", new TableInfo.Column("book_isbn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBooks.put("book_downloadable", new TableInfo.Column("book_downloadable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBooks.put("book_created_at", new TableInfo.Column("book_created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBooks.put("book_updated_at", new TableInfo.Column("book_updated_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBooks.put("book_downloaded", new TableInfo.Column("book_downloaded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Foreign keys are compared as a set, so their order here does not matter, only the
        // referenced table, the actions and the column lists.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBooks = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysBooks.add(new TableInfo.ForeignKey("categories", "NO ACTION", "NO ACTION", Arrays.asList("book_category_id"), Arrays.asList("category_id")));
        _foreignKeysBooks.add(new TableInfo.ForeignKey("languages", "NO ACTION", "NO ACTION", Arrays.asList("book_language_id"), Arrays.asList("language_id")));
        final HashSet<TableInfo.Index> _indicesBooks = new HashSet<TableInfo.Index>(3);
        // The false marks each index as non-unique, and each listed column gets its own ASC entry,
        // three for this three-column index.
        _indicesBooks.add(new TableInfo.Index("index_books_book_id_book_category_id_book_language_id", false, Arrays.asList("book_id", "book_category_id", "book_language_id"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesBooks.add(new TableInfo.Index("index_books_book_category_id", false, Arrays.asList("book_category_id"), Arrays.asList("ASC")));
        _indicesBooks.add(new TableInfo.Index("index_books_book_language_id", false, Arrays.asList("book_language_id"), Arrays.asList("ASC")));
        final TableInfo _infoBooks = new TableInfo("books", _columnsBooks, _foreignKeysBooks, _indicesBooks);
        final TableInfo _existingBooks = TableInfo.read(_db, "books");
        if (!_infoBooks.equals(_existingBooks)) {
          return new RoomOpenHelper.ValidationResult(false, "books(com.draroria.devocionmatutina.model.Book).\n"
                  + " Expected:\n" + _infoBooks + "\n"
                  + " Found:\n" + _existingBooks);
        }
        final HashMap<String, TableInfo.Column> _columnsAuthorBook = new HashMap<String, TableInfo.Column>(3);
        _columnsAuthorBook.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorBook.put("author_id", new TableInfo.Column("author_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorBook.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthorBook = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysAuthorBook.add(new TableInfo.ForeignKey("authors", "NO ACTION", "NO ACTION", Arrays.asList("author_id"), Arrays.asList("author_id")));
        _foreignKeysAuthorBook.add(new TableInfo.ForeignKey("books", "NO ACTION", "NO ACTION", Arrays.asList("book_id"), Arrays.asList("book_id")));
        final HashSet<TableInfo.Index> _indicesAuthorBook = new HashSet<TableInfo.Index>(2);
        _indicesAuthorBook.add(new TableInfo.Index("index_author_book_author_id", false, Arrays.asList("author_id"), Arrays.asList("ASC")));
        _indicesAuthorBook.add(new TableInfo.Index("index_author_book_book_id", false, Arrays.asList("book_id"), Arrays.asList("ASC")));
        final TableInfo _infoAuthorBook = new TableInfo("author_book", _columnsAuthorBook, _foreignKeysAuthorBook, _indicesAuthorBook);
        final TableInfo _existingAuthorBook = TableInfo.read(_db, "author_book");
        if (!_infoAuthorBook.equals(_existingAuthorBook)) {
          return new RoomOpenHelper.ValidationResult(false, "author_book(com.draroria.devocionmatutina.model.AuthorBook).\n"
                  + " Expected:\n" + _infoAuthorBook + "\n"
                  + " Found:\n" + _existingAuthorBook);
        }
        final HashMap<String, TableInfo.Column> _columnsChapters = new HashMap<String, TableInfo.Column>(12);
        _columnsChapters.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_book_id", new TableInfo.Column("chapter_book_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_date", new TableInfo.Column("chapter_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_title", new TableInfo.Column("chapter_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_verse", new TableInfo.Column("chapter_verse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_content", new TableInfo.Column("chapter_content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_created_at", new TableInfo.Column("chapter_created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_created_by", new TableInfo.Column("chapter_created_by", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_updated_at", new TableInfo.Column("chapter_updated_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_updated_by", new TableInfo.Column("chapter_updated_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_img", new TableInfo.Column("chapter_img", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("chapter_audio", new TableInfo.Column("chapter_audio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChapters = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysChapters.add(new TableInfo.ForeignKey("books", "NO ACTION", "NO ACTION", Arrays.asList("chapter_book_id"), Arrays.asList("book_id")));
        final HashSet<TableInfo.Index> _indicesChapters = new HashSet<TableInfo.Index>(2);
        _indicesChapters.add(new TableInfo.Index("index_chapters_chapter_id_chapter_book_id", false, Arrays.asList("chapter_id", "chapter_book_id"), Arrays.asList("ASC", "ASC")));
        _indicesChapters.add(new TableInfo.Index("index_chapters_chapter_book_id", false, Arrays.asList("chapter_book_id"), Arrays.asList("ASC")));
        final TableInfo _infoChapters = new TableInfo("chapters", _columnsChapters, _foreignKeysChapters, _indicesChapters);
        final TableInfo _existingChapters = TableInfo.read(_db, "chapters");
        if (!_infoChapters.equals(_existingChapters)) {
          return new RoomOpenHelper.ValidationResult(false, "chapters(com.draroria.devocionmatutina.model.Chapter).\n"
                  + " Expected:\n" + _infoChapters + "\n"
                  + " Found:\n" + _existingChapters);
        }
        final HashMap<String, TableInfo.Column> _columnsBookmarks = new HashMap<String, TableInfo.Column>(3);
        // notNull is false for the auto-increment key because the CREATE statement declares it
        // without NOT NULL, and the check compares what the file actually reports.
        _columnsBookmarks.put("bookmark_id", new TableInfo.Column("bookmark_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("bookmark_chapter_id", new TableInfo.Column("bookmark_chapter_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("bookmark_created_at", new TableInfo.Column("bookmark_created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarks = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBookmarks.add(new TableInfo.ForeignKey("chapters", "NO ACTION", "NO ACTION", Arrays.asList("bookmark_chapter_id"), Arrays.asList("chapter_id")));
        final HashSet<TableInfo.Index> _indicesBookmarks = new HashSet<TableInfo.Index>(2);
        _indicesBookmarks.add(new TableInfo.Index("index_bookmarks_bookmark_id_bookmark_chapter_id", false, Arrays.asList("bookmark_id", "bookmark_chapter_id"), Arrays.asList("ASC", "ASC")));
        _indicesBookmarks.add(new TableInfo.Index("index_bookmarks_bookmark_chapter_id", false, Arrays.asList("bookmark_chapter_id"), Arrays.asList("ASC")));
        final TableInfo _infoBookmarks = new TableInfo("bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks);
        final TableInfo _existingBookmarks = TableInfo.read(_db, "bookmarks");
        if (!_infoBookmarks.equals(_existingBookmarks)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmarks(com.draroria.devocionmatutina.model.Bookmark).\n"
                  + " Expected:\n" + _infoBookmarks + "\n"
                  + " Found:\n" + _existingBookmarks);
        }
        final HashMap<String, TableInfo.Column> _columnsHighlights = new HashMap<String, TableInfo.Column>(4);
        _columnsHighlights.put("highlight_id", new TableInfo.Column("highlight_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHighlights.put("highlight_chapter_id", new TableInfo.Column("highlight_chapter_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHighlights.put("highlight_content", new TableInfo.Column("highlight_content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHighlights.put("highlight_created_at", new TableInfo.Column("highlight_created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHighlights = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysHighlights.add(new TableInfo.ForeignKey("chapters", "NO ACTION", "NO ACTION", Arrays.asList("highlight_chapter_id"), Arrays.asList("chapter_id")));
        final HashSet<TableInfo.Index> _indicesHighlights = new HashSet<TableInfo.Index>(2);
        _indicesHighlights.add(new TableInfo.Index("index_highlights_highlight_id_highlight_chapter_id", false, Arrays.asList("highlight_id", "highlight_chapter_id"), Arrays.asList("ASC", "ASC")));
        _indicesHighlights.add(new TableInfo.Index("index_highlights_highlight_chapter_id", false, Arrays.asList("highlight_chapter_id"), Arrays.asList("ASC")));
        final TableInfo _infoHighlights = new TableInfo("highlights", _columnsHighlights, _foreignKeysHighlights, _indicesHighlights);
        final TableInfo _existingHighlights = TableInfo.read(_db, "highlights");
        if (!_infoHighlights.equals(_existingHighlights)) {
          return new RoomOpenHelper.ValidationResult(false, "highlights(com.draroria.devocionmatutina.model.Highlight).\n"
                  + " Expected:\n" + _infoHighlights + "\n"
                  + " Found:\n" + _existingHighlights);
        }
        final HashMap<String, TableInfo.Column> _columnsNotes = new HashMap<String, TableInfo.Column>(4);
        _columnsNotes.put("note_id", new TableInfo.Column("note_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("note_chapter_id", new TableInfo.Column("note_chapter_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("note_content", new TableInfo.Column("note_content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("note_created_at", new TableInfo.Column("note_created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotes = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysNotes.add(new TableInfo.ForeignKey("chapters", "NO ACTION", "NO ACTION", Arrays.asList("note_chapter_id"), Arrays.asList("chapter_id")));
        final HashSet<TableInfo.Index> _indicesNotes = new HashSet<TableInfo.Index>(2);
        _indicesNotes.add(new TableInfo.Index("index_notes_note_id_note_chapter_id", false, Arrays.asList("note_id", "note_chapter_id"), Arrays.asList("ASC", "ASC")));
        _indicesNotes.add(new TableInfo.Index("index_notes_note_chapter_id", false, Arrays.asList("note_chapter_id"), Arrays.asList("ASC")));
        final TableInfo _infoNotes = new TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
        final TableInfo _existingNotes = TableInfo.read(_db, "notes");
        if (!_infoNotes.equals(_existingNotes)) {
          return new RoomOpenHelper.ValidationResult(false, "notes(com.draroria.devocionmatutina.model.Note).\n"
                  + " Expected:\n" + _infoNotes + "\n"
                  + " Found:\n" + _existingNotes);
        }
        final HashMap<String, TableInfo.Column> _columnsReadChapter = new HashMap<String, TableInfo.Column>(3);
        _columnsReadChapter.put("read_chapter_id", new TableInfo.Column("read_chapter_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadChapter.put("read_chapter_chapter_id", new TableInfo.Column("read_chapter_chapter_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadChapter.put("read_chapter_created_at", new TableInfo.Column("read_chapter_created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadChapter = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysReadChapter.add(new TableInfo.ForeignKey("chapters", "NO ACTION", "NO ACTION", Arrays.asList("read_chapter_chapter_id"), Arrays.asList("chapter_id")));
        final HashSet<TableInfo.Index> _indicesReadChapter = new HashSet<TableInfo.Index>(2);
        _indicesReadChapter.add(new TableInfo.Index("index_read_chapter_read_chapter_id_read_chapter_chapter_id", false, Arrays.asList("read_chapter_id", "read_chapter_chapter_id"), Arrays.asList("ASC", "ASC")));
        _indicesReadChapter.add(new TableInfo.Index("index_read_chapter_read_chapter_chapter_id", false, Arrays.asList("read_chapter_chapter_id"), Arrays.asList("ASC")));
        final TableInfo _infoReadChapter = new TableInfo("read_chapter", _columnsReadChapter, _foreignKeysReadChapter, _indicesReadChapter);
        final TableInfo _existingReadChapter = TableInfo.read(_db, "read_chapter");
        if (!_infoReadChapter.equals(_existingReadChapter)) {
          return new RoomOpenHelper.ValidationResult(false, "read_chapter(com.draroria.devocionmatutina.model.ReadChapter).\n"
                  + " Expected:\n" + _infoReadChapter + "\n"
                  + " Found:\n" + _existingReadChapter);
        }
        final HashMap<String, TableInfo.Column> _columnsDailyVerses = new HashMap<String, TableInfo.Column>(5);
        // daily_verse_date is both the primary key and the sole column of a separate index, and
        // both must be present in the file to pass.
        _columnsDailyVerses.put("daily_verse_date", new TableInfo.Column("daily_verse_date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyVerses.put("daily_verse_text", new TableInfo.Column("daily_verse_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyVerses.put("daily_verse_url", new TableInfo.Column("daily_verse_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyVerses.put("daily_verse_reference", new TableInfo.Column("daily_verse_reference", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyVerses.put("daily_verse_usfms", new TableInfo.Column("daily_verse_usfms", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDailyVerses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDailyVerses = new HashSet<TableInfo.Index>(1);
        _indicesDailyVerses.add(new TableInfo.Index("index_daily_verses_daily_verse_date", false, Arrays.asList("daily_verse_date"), Arrays.asList("ASC")));
        final TableInfo _infoDailyVerses = new TableInfo("daily_verses", _columnsDailyVerses, _foreignKeysDailyVerses, _indicesDailyVerses);
        final TableInfo _existingDailyVerses = TableInfo.read(_db, "daily_verses");
        if (!_infoDailyVerses.equals(_existingDailyVerses)) {
          return new RoomOpenHelper.ValidationResult(false, "daily_verses(com.draroria.devocionmatutina.model.DailyVerse).\n"
                  + " Expected:\n" + _infoDailyVerses + "\n"
                  + " Found:\n" + _existingDailyVerses);
        }
        final HashMap<String, TableInfo.Column> _columnsRequestCount = new HashMap<String, TableInfo.Column>(4);
        // request_count_id is the only key column; type, date and count are all required, matching
        // the table definition.
        _columnsRequestCount.put("request_count_id", new TableInfo.Column("request_count_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestCount.put("request_count_type", new TableInfo.Column("request_count_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestCount.put("request_count_date", new TableInfo.Column("request_count_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestCount.put("request_count_count", new TableInfo.Column("request_count_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestCount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestCount = new HashSet<TableInfo.Index>(1);
        _indicesRequestCount.add(new TableInfo.Index("index_request_count_request_count_id", false, Arrays.asList("request_count_id"), Arrays.asList("ASC")));
        final TableInfo _infoRequestCount = new TableInfo("request_count", _columnsRequestCount, _foreignKeysRequestCount, _indicesRequestCount);
        final TableInfo _existingRequestCount = TableInfo.read(_db, "request_count");
        if (!_infoRequestCount.equals(_existingRequestCount)) {
          return new RoomOpenHelper.ValidationResult(false, "request_count(com.draroria.devocionmatutina.model.RequestCount).\n"
                  + " Expected:\n" + _infoRequestCount + "\n"
                  + " Found:\n" + _existingRequestCount);
        }
        // Reached only when all twelve tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs to be restored after a migration, so this step is empty.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }
    }, "e5191e01564597b14c59532a270704b8", "e8f53ff453faf50c57aa59c223657ba1");
    // The file name and context come straight from the database configuration; the callback built
    // above is what gives the helper this schema.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory in the configuration creates the helper, so the SQLite implementation underneath
    // can be swapped without touching this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema defines no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here can be observed for changes; a new entity table must be added to
    // this list or its observers are never notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "authors","categories","languages","books","author_book","chapters","bookmarks","highlights","notes","read_chapter","daily_verses","request_count");
  }

  // Deletes every row in all twelve tables as one unit, then compacts the file.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes, checkpoint and VACUUM below are
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deferred foreign keys are used from Lollipop onward; on older API levels enforcement is
    // switched off for the whole operation instead.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Set inside the transaction because SQLite resets defer_foreign_keys at each commit.
        // Checks are postponed to commit time, when every table is empty and no reference can be
        // dangling.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Parents are deleted before their children, for example authors while author_book rows
      // still point at them. This works only because the checks are deferred or disabled above;
      // with immediate checks, the first delete would fail.
      _db.execSQL("DELETE FROM `authors`");
      _db.execSQL("DELETE FROM `books`");
      _db.execSQL("DELETE FROM `categories`");
      _db.execSQL("DELETE FROM `languages`");
      _db.execSQL("DELETE FROM `author_book`");
      _db.execSQL("DELETE FROM `bookmarks`");
      _db.execSQL("DELETE FROM `highlights`");
      _db.execSQL("DELETE FROM `notes`");
      _db.execSQL("DELETE FROM `read_chapter`");
      _db.execSQL("DELETE FROM `chapters`");
      _db.execSQL("DELETE FROM `daily_verses`");
      _db.execSQL("DELETE FROM `request_count`");
      // Marked successful only after all twelve deletes; if any of them throws, endTransaction in
      // the finally block rolls every table back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Enforcement is restored in the finally block, so even a failed clear leaves older devices
      // with foreign keys on again.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint writes the write-ahead log back into the main file before VACUUM. The
      // returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a caller still holds an
      // outer one; the rows are deleted either way, but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares, so the base
    // class can check them against the converters registered for the database.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AuthorDao.class, AuthorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookDao.class, BookDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, CategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LanguageDao.class, LanguageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AuthorBookDao.class, AuthorBookDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChapterDao.class, ChapterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NoteDao.class, NoteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReadChapterDao.class, ReadChapterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HighlightDao.class, HighlightDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DailyVerseDao.class, DailyVerseDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RequestCountDao.class, RequestCountDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations exist for this schema, so an empty list is returned.
    return Arrays.asList();
  }

  // Double-checked lazy creation: the unlocked read serves every call after the first. Two threads
  // that race on the first call both enter the lock, but the second null check lets only one
  // AuthorDao_Impl be built, and both get that instance.
  @Override
  public AuthorDao authorDao() {
    if (_authorDao != null) {
      return _authorDao;
    } else {
      synchronized(this) {
        if(_authorDao == null) {
          _authorDao = new AuthorDao_Impl(this);
        }
        return _authorDao;
      }
    }
  }

  // Same lazy, once-only creation as authorDao, for the book DAO. All getters lock on this same
  // object, so their first calls wait on one another.
  @Override
  public BookDao bookDao() {
    if (_bookDao != null) {
      return _bookDao;
    } else {
      synchronized(this) {
        if(_bookDao == null) {
          _bookDao = new BookDao_Impl(this);
        }
        return _bookDao;
      }
    }
  }

  // Same once-only creation for the category DAO; the instance is built with this database and
  // reused by every later caller.
  @Override
  public CategoryDao categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  // Same once-only creation for the language DAO, guarded by the shared lock on this object.
  @Override
  public LanguageDao languageDao() {
    if (_languageDao != null) {
      return _languageDao;
    } else {
      synchronized(this) {
        if(_languageDao == null) {
          _languageDao = new LanguageDao_Impl(this);
        }
        return _languageDao;
      }
    }
  }

  // Same once-only creation for the author-book link DAO.
  @Override
  public AuthorBookDao authorBookDao() {
    if (_authorBookDao != null) {
      return _authorBookDao;
    } else {
      synchronized(this) {
        if(_authorBookDao == null) {
          _authorBookDao = new AuthorBookDao_Impl(this);
        }
        return _authorBookDao;
      }
    }
  }

  // Same once-only creation for the chapter DAO; the volatile field makes the fast path skip the
  // lock after the first call.
  @Override
  public ChapterDao chapterDao() {
    if (_chapterDao != null) {
      return _chapterDao;
    } else {
      synchronized(this) {
        if(_chapterDao == null) {
          _chapterDao = new ChapterDao_Impl(this);
        }
        return _chapterDao;
      }
    }
  }

  // Same once-only creation for the bookmark DAO.
  @Override
  public BookmarkDao bookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  // Same once-only creation for the note DAO.
  @Override
  public NoteDao noteDao() {
    if (_noteDao != null) {
      return _noteDao;
    } else {
      synchronized(this) {
        if(_noteDao == null) {
          _noteDao = new NoteDao_Impl(this);
        }
        return _noteDao;
      }
    }
  }

  // Same once-only creation for the read-chapter DAO.
  @Override
  public ReadChapterDao readChapterDao() {
    if (_readChapterDao != null) {
      return _readChapterDao;
    } else {
      synchronized(this) {
        if(_readChapterDao == null) {
          _readChapterDao = new ReadChapterDao_Impl(this);
        }
        return _readChapterDao;
      }
    }
  }

  // Same once-only creation for the highlight DAO.
  @Override
  public HighlightDao highlightDao() {
    if (_highlightDao != null) {
      return _highlightDao;
    } else {
      synchronized(this) {
        if(_highlightDao == null) {
          _highlightDao = new HighlightDao_Impl(this);
        }
        return _highlightDao;
      }
    }
  }

  // Same once-only creation for the daily-verse DAO.
  @Override
  public DailyVerseDao dailyVerseDao() {
    if (_dailyVerseDao != null) {
      return _dailyVerseDao;
    } else {
      synchronized(this) {
        if(_dailyVerseDao == null) {
          _dailyVerseDao = new DailyVerseDao_Impl(this);
        }
        return _dailyVerseDao;
      }
    }
  }

  // Same once-only creation for the request-count DAO, the last of the twelve getters that share
  // the lock on this object.
  @Override
  public RequestCountDao requestCountDao() {
    if (_requestCountDao != null) {
      return _requestCountDao;
    } else {
      synchronized(this) {
        if(_requestCountDao == null) {
          _requestCountDao = new RequestCountDao_Impl(this);
        }
        return _requestCountDao;
      }
    }
  }
}
