/*
 * Implements CategoryTableDAO on a RoomDatabase. An insert binds a CategoryModel to an INSERT OR
 * REPLACE statement inside a transaction and returns the row id. The name lookup wraps a
 * one-argument query in a ComputableLiveData that runs on the database's query executor. It also
 * registers an invalidation observer on the categorymodel table, so any write to that table reruns
 * the query and pushes the current name to observers.
 */
package inc.ag.sabithblogfeedapp;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Set;

public final class CategoryTableDAO_Impl implements CategoryTableDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCategoryModel;

  public CategoryTableDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoryModel = new EntityInsertionAdapter<CategoryModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CategoryModel`(`categoryId`,`categoryName`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryModel value) {
        stmt.bindLong(1, value.getCategoryId());
        // A null name is stored as SQL NULL, because bindString does not accept null.
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
      }
    };
  }

  @Override
  public Long insertCategory(CategoryModel categoryModel) {
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the row just written.
      long _result = __insertionAdapterOfCategoryModel.insertAndReturnId(categoryModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<String> getCategoryName(int id) {
    final String _sql = "Select categoryName from categorymodel where categoryId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return new ComputableLiveData<String>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected String compute() {
        // The observer is created on the first compute only. The tracker holds it weakly, so it
        // lives only as long as this LiveData does.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("categorymodel") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final String _result;
          // Only the first column of the first row is read. With no row for the id, observers
          // receive null.
          if(_cursor.moveToFirst()) {
            final String _tmp;
            _tmp = _cursor.getString(0);
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query statement once this LiveData is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
