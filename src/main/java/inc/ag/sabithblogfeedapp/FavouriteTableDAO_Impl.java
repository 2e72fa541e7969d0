/*
 * Runs the favourites SQL for FavouriteTableDAO over Room. The constructor builds one insert
 * adapter and two shared delete statements, which are then reused. Writes run inside a
 * transaction. The two reads return LiveData that recompute on Room's query executor. A post is
 * flattened into one row and rebuilt from it, so a post read back has a categoryId array of at
 * most one element, or null. Each read registers an observer on fav_table, so an insert or delete
 * through this DAO makes both LiveData results refresh.
 */
package inc.ag.sabithblogfeedapp;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * FavouriteTableDAO on the fav_table that MainRoomDatabase_Impl creates. The embedded title and
 * content objects are the title and content columns, and categoryId holds the post's first
 * category.
 */
public final class FavouriteTableDAO_Impl implements FavouriteTableDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMusicPostModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSpecifidPost;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FavouriteTableDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMusicPostModel = new EntityInsertionAdapter<MusicPostModel>(__db) {
      @Override
      public String createQuery() {
        // On a key conflict, OR REPLACE overwrites the stored row instead of throwing, so saving
        // the same favourite again leaves a single row.
        return "INSERT OR REPLACE INTO `fav_table`(`postId`,`title`,`link`,`status`,`commentStatus`,`createDate`,`modifiedDate`,`content`,`categoryId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicPostModel value) {
        bindText(stmt, 1, value.getPostId());
        bindText(stmt, 2, value.getTitle() == null ? null : value.getTitle().getTitle());
        bindText(stmt, 3, value.getLink());
        bindText(stmt, 4, value.getStatus());
        bindText(stmt, 5, value.getCommentStatus());
        bindText(stmt, 6, value.getCreateDate());
        bindText(stmt, 7, value.getModifiedDate());
        bindText(stmt, 8, value.getContent() == null ? null : value.getContent().getLyrics());
        // A null array and an empty array both store NULL. For categories {7, 12}, only 7 is
        // stored.
        if (value.getCategoryId() == null || value.getCategoryId().length == 0) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getCategoryId()[0]);
        }
      }
    };
    this.__preparedStmtOfDeleteSpecifidPost = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM fav_table WHERE postId = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM fav_table";
      }
    };
  }

  // bindString does not accept null, so a null value is stored as SQL NULL.
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(MusicPostModel favsong) {
    // endTransaction in finally rolls the insert back if setTransactionSuccessful was not reached
    // because the insert threw.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMusicPostModel.insert(favsong);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<MusicPostModel>> getAllFavourites() {
    final String _sql = "SELECT * FROM fav_table ORDER BY title ASC";
    // The query is acquired once per call and held by the LiveData for every recompute. It is
    // released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<MusicPostModel>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<MusicPostModel> compute() {
        // The observer is created on the first compute only. The tracker holds it weakly, so this
        // field is what keeps it alive as long as the LiveData.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("fav_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate() schedules compute again on the executor, which reruns the query and
              // posts the new list to observers.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPostId = _cursor.getColumnIndexOrThrow("postId");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfCommentStatus = _cursor.getColumnIndexOrThrow("commentStatus");
          final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
          final int _cursorIndexOfModifiedDate = _cursor.getColumnIndexOrThrow("modifiedDate");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
          final List<MusicPostModel> _result = new ArrayList<MusicPostModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TitleMusicPost _title = _cursor.isNull(_cursorIndexOfTitle) ? null : new TitleMusicPost(_cursor.getString(_cursorIndexOfTitle));
            // A NULL column gives a null array rather than an empty one, so readers of categoryId
            // must check for null.
            final int[] _categoryId = _cursor.isNull(_cursorIndexOfCategoryId) ? null : new int[]{_cursor.getInt(_cursorIndexOfCategoryId)};
            final MusicPostModel _item = new MusicPostModel(_cursor.getString(_cursorIndexOfPostId), _title,
                    _cursor.getString(_cursorIndexOfLink), _cursor.getString(_cursorIndexOfStatus),
                    _cursor.getString(_cursorIndexOfCommentStatus), _cursor.getString(_cursorIndexOfCreateDate),
                    _cursor.getString(_cursorIndexOfModifiedDate), _categoryId);
            // content is not a constructor argument, so it is set afterwards. A NULL column leaves
            // it unset.
            if (!_cursor.isNull(_cursorIndexOfContent)) {
              _item.setContent(new ContentMusicPost(_cursor.getString(_cursorIndexOfContent)));
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<Integer> checkIfPostIsFav(String postId) {
    // The count is 0 when no row has this postId, so a caller can treat any value above 0 as "is a
    // favourite".
    final String _sql = "SELECT Count(postId) FROM fav_table WHERE postId LIKE ? ORDER BY postId ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (postId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, postId);
    }
    return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Integer compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("fav_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // A COUNT query returns exactly one non-NULL row, so the result is in practice the
          // count, for example 0 for a post that is not saved.
          if(_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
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
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public void deleteSpecifidPost(String postId) {
    // The shared statement is released in finally so the next delete can reuse it. A null postId
    // binds NULL, and "= NULL" matches no row.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSpecifidPost.acquire();
    __db.beginTransaction();
    try {
      bindText(_stmt, 1, postId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSpecifidPost.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Every favourite goes in one statement, after which the two reads report an empty list and a
    // count of 0.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
