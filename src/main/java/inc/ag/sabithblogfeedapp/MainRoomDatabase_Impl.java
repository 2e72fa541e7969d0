/*
 * Supplies MainRoomDatabase's schema, open, validation and DAO logic on top of Room's
 * RoomDatabase. createOpenHelper hands RoomOpenHelper a delegate. That delegate creates or drops
 * the CategoryModel and fav_table tables, forwards create and open events to registered callbacks,
 * and checks after a migration that both tables still match the expected layout. The invalidation
 * tracker watches those same two tables. The DAOs are built lazily on first request and then
 * cached on this instance.
 */
package inc.ag.sabithblogfeedapp;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class MainRoomDatabase_Impl extends MainRoomDatabase {
  /**
   * Volatile, so the unlocked null check in the DAO getters sees a fully published DAO.
   */
  private volatile CategoryTableDAO _categoryTableDAO;

  private volatile FavouriteTableDAO _favouriteTableDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches @Database(version = 1). The first string passed after the
    // delegate is the same identity hash that createAllTables stores in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // categoryId is the NOT NULL integer primary key. categoryName may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CategoryModel` (`categoryId` INTEGER NOT NULL, `categoryName` TEXT, PRIMARY KEY(`categoryId`))");
        // The title and content columns come from the embedded title and content objects of
        // MusicPostModel. postId is the text primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fav_table` (`postId` TEXT NOT NULL, `title` TEXT, `link` TEXT, `status` TEXT, `commentStatus` TEXT, `createDate` TEXT, `modifiedDate` TEXT, `content` TEXT, `categoryId` INTEGER, PRIMARY KEY(`postId`))");
        // Row id 42 holds the identity hash of this schema, so a later open can tell whether the
        // on-disk schema matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f418ee0c9c5e915c4caa4a44d2c864cc\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables and leaves room_master_table in place. Room's
        // destructive fallback relies on this.
        _db.execSQL("DROP TABLE IF EXISTS `CategoryModel`");
        _db.execSQL("DROP TABLE IF EXISTS `fav_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callback was registered with the builder, hence the
        // guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker starts, so the tracker and any
        // callbacks work on the open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column gets a name, a type, a NOT NULL flag and a primary-key position.
        // For example, ("categoryId", "INTEGER", true, 1) means NOT NULL and the first key column.
        // Any mismatch with the table read from disk throws, and the message lists both the
        // expected and the found layout.
        final HashMap<String, TableInfo.Column> _columnsCategoryModel = new HashMap<String, TableInfo.Column>(2);
        _columnsCategoryModel.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 1));
        _columnsCategoryModel.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryModel = new TableInfo("CategoryModel", _columnsCategoryModel, _foreignKeysCategoryModel, _indicesCategoryModel);
        final TableInfo _existingCategoryModel = TableInfo.read(_db, "CategoryModel");
        if (! _infoCategoryModel.equals(_existingCategoryModel)) {
          throw new IllegalStateException("Migration didn't properly handle CategoryModel(inc.ag.sabithblogfeedapp.CategoryModel).\n"
                  + " Expected:\n" + _infoCategoryModel + "\n"
                  + " Found:\n" + _existingCategoryModel);
        }
        // Nine columns, with postId as the only non-null key. Neither table declares foreign keys
        // or indices, so the empty sets must match on disk too.
        final HashMap<String, TableInfo.Column> _columnsFavTable = new HashMap<String, TableInfo.Column>(9);
        _columnsFavTable.put("postId", new TableInfo.Column("postId", "TEXT", true, 1));
        _columnsFavTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsFavTable.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        _columnsFavTable.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsFavTable.put("commentStatus", new TableInfo.Column("commentStatus", "TEXT", false, 0));
        _columnsFavTable.put("createDate", new TableInfo.Column("createDate", "TEXT", false, 0));
        _columnsFavTable.put("modifiedDate", new TableInfo.Column("modifiedDate", "TEXT", false, 0));
        _columnsFavTable.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsFavTable.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavTable = new TableInfo("fav_table", _columnsFavTable, _foreignKeysFavTable, _indicesFavTable);
        final TableInfo _existingFavTable = TableInfo.read(_db, "fav_table");
        if (! _infoFavTable.equals(_existingFavTable)) {
          throw new IllegalStateException("Migration didn't properly handle fav_table(inc.ag.sabithblogfeedapp.MusicPostModel).\n"
                  + " Expected:\n" + _infoFavTable + "\n"
                  + " Found:\n" + _existingFavTable);
        }
      }
    }, "f418ee0c9c5e915c4caa4a44d2c864cc", "97ebd13871c3ccce081fb5ac029a5b27");
    // Uses the file name from the builder configuration ("music_database") and routes open events
    // through the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified when either table changes.
    return new InvalidationTracker(this, "CategoryModel", "fav_table");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread. The deletes share one transaction, so either both tables empty or
    // neither does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CategoryModel`");
      _db.execSQL("DELETE FROM `fav_table`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction always ends, even when a delete fails. The WAL checkpoint and VACUUM then
      // run only when no outer transaction is still open, since SQLite refuses VACUUM inside a
      // transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CategoryTableDAO categoryTable() {
    // Double-checked locking: the fast path needs no lock once the DAO exists, and the locked
    // recheck stops two threads from each building one.
    if (_categoryTableDAO != null) {
      return _categoryTableDAO;
    } else {
      synchronized(this) {
        if(_categoryTableDAO == null) {
          _categoryTableDAO = new CategoryTableDAO_Impl(this);
        }
        return _categoryTableDAO;
      }
    }
  }

  @Override
  public FavouriteTableDAO favouriteTableDAO() {
    // Same lazy, double-checked creation as categoryTable.
    if (_favouriteTableDAO != null) {
      return _favouriteTableDAO;
    } else {
      synchronized(this) {
        if(_favouriteTableDAO == null) {
          _favouriteTableDAO = new FavouriteTableDAO_Impl(this);
        }
        return _favouriteTableDAO;
      }
    }
  }
}
