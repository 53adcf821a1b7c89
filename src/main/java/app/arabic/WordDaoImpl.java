/*
 * Maps WordItem objects to and from rows of the words_table_room table in the given RoomDatabase,
 * across 17 columns. Writes go through two insertion adapters, one that aborts and one that
 * replaces on a constraint conflict, plus a shared delete statement. Each write runs in its own
 * transaction, which commits only if the statement finished. Reads take a pooled RoomSQLiteQuery,
 * bind any arguments, look up every column index by name, copy each row field by field, and then
 * close the cursor and release the query in a finally block. The four finder methods build an IN
 * clause with one placeholder per argument and sort by used, largest first, while getAllWordsLive
 * hands its query to the invalidation tracker so the list is rebuilt when the table changes.
 */
package app.arabic;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WordDaoImpl implements WordDao {
  // The one database that every method here runs against: it is used for transactions, for plain
  // queries and for the invalidation tracker that drives getAllWordsLive.
  private final RoomDatabase db;

  // Used only by insertWord. Because the SQL says OR ABORT, a row that breaks a constraint makes
  // the insert throw, and nothing is kept.
  private final EntityInsertionAdapter<WordItem> insertAbortAdapter;

  // Used only by insertIgnore. It binds exactly like insertAbortAdapter, but its SQL says OR
  // REPLACE, so a row that clashes with an existing one on a unique or primary key removes that
  // row and takes its place.
  private final EntityInsertionAdapter<WordItem> insertReplaceAdapter;

  // Held for the life of this object and lent to deleteWord through acquire and release. Each use
  // removes every row whose word column equals the bound string.
  private final SharedSQLiteStatement deleteByIdStatement;

  // Builds the three kept statements once, so each call reuses them instead of creating its own
  // per call.
  public WordDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertAbortAdapter = new EntityInsertionAdapter<WordItem>(__db) {
      @Override
      public String createQuery() {
        // The order of the column list fixes the placeholder positions used in bind below: word is
        // 1, id is 2, non_har is 3, and so on up to boolean3 at 17. Adding or moving a column
        // means renumbering every bind call in both adapters.
        return "INSERT OR ABORT INTO `words_table_room` (`word`,`id`,`non_har`,`segments`,`content`,`json`,`order`,`used`,`str1`,`str2`,`str3`,`long1`,`long2`,`long3`,`boolean1`,`boolean2`,`boolean3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordItem value) {
        // Each nullable string field chooses between bindNull and bindString, so a null field is
        // stored as SQL NULL rather than as text.
        if (value.word == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.word);
        }
        // id, order, used and the long1 to long3 fields are bound with bindLong and have no null
        // branch, so these columns always get a number from the object.
        stmt.bindLong(2, value.id);
        if (value.nonHar == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nonHar);
        }
        if (value.segments == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.segments);
        }
        if (value.content == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.content);
        }
        if (value.json == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.json);
        }
        stmt.bindLong(7, value.order);
        stmt.bindLong(8, value.used);
        if (value.str1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.str1);
        }
        if (value.str2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.str2);
        }
        if (value.str3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.str3);
        }
        stmt.bindLong(12, value.long1);
        stmt.bindLong(13, value.long2);
        stmt.bindLong(14, value.long3);
        final int _tmp;
        // Flags are stored as integers, 1 for true and 0 for false. The readers later turn any
        // nonzero value back into true.
        _tmp = value.boolean1 ? 1 : 0;
        stmt.bindLong(15, _tmp);
        final int _tmp_1;
        _tmp_1 = value.boolean2 ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.boolean3 ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
      }
    };
    this.insertReplaceAdapter = new EntityInsertionAdapter<WordItem>(__db) {
      @Override
      public String createQuery() {
        // Only the conflict clause differs from the abort adapter. The column list, and therefore
        // positions 1 to 17, must stay identical so the copied bind method below stays correct.
        return "INSERT OR REPLACE INTO `words_table_room` (`word`,`id`,`non_har`,`segments`,`content`,`json`,`order`,`used`,`str1`,`str2`,`str3`,`long1`,`long2`,`long3`,`boolean1`,`boolean2`,`boolean3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordItem value) {
        // These bindings mirror insertAbortAdapter one for one, so a change to a field's position
        // or type has to be made in both adapters.
        if (value.word == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.word);
        }
        stmt.bindLong(2, value.id);
        if (value.nonHar == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nonHar);
        }
        if (value.segments == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.segments);
        }
        if (value.content == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.content);
        }
        if (value.json == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.json);
        }
        stmt.bindLong(7, value.order);
        stmt.bindLong(8, value.used);
        if (value.str1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.str1);
        }
        if (value.str2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.str2);
        }
        if (value.str3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.str3);
        }
        stmt.bindLong(12, value.long1);
        stmt.bindLong(13, value.long2);
        stmt.bindLong(14, value.long3);
        final int _tmp;
        // Same 1 and 0 encoding as in the abort adapter, so rows written by either insert path
        // read back the same way.
        _tmp = value.boolean1 ? 1 : 0;
        stmt.bindLong(15, _tmp);
        final int _tmp_1;
        _tmp_1 = value.boolean2 ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.boolean3 ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
      }
    };
    // The delete-all statement is created but not kept; nothing here uses it.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM words_table_room";
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is filled by deleteWord. The test is plain equality on word, and
        // every matching row is deleted, not just the first.
        return "DELETE FROM words_table_room WHERE word =?";
      }
    };
  }

  // Returns an empty list because every WordItem field maps directly to a SQLite column type:
  // strings to text, numbers to integers and flags to 0 or 1.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertWord(WordItem word) {
    // Guard taken before a blocking transaction is opened: it throws when called inside a
    // suspending transaction instead of running this blocking work there.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the rowid of the new row. A constraint conflict throws out of this line before
      // setTransactionSuccessful, so the insert is rolled back and the exception reaches the
      // caller.
      long _result = insertAbortAdapter.insertAndReturnId(word);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both normal return and exception. It commits only when setTransactionSuccessful
      // was reached, and otherwise rolls back.
      db.endTransaction();
    }
  }

  @Override
  public long insertIgnore(WordItem word) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // When the row clashes with an existing one on a unique or primary key, SQLite deletes the
      // old row and inserts this one. The value returned is then the rowid of the inserted row,
      // not of the one removed.
      long _result = insertReplaceAdapter.insertAndReturnId(word);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ends the transaction even when the insert throws, leaving the table as it was before the
      // call.
      db.endTransaction();
    }
  }

  @Override
  public int deleteWord(String word) {
    db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. It is released in the finally block below, after
    // endTransaction, so it is handed back even when the delete throws.
    SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    // Fills the only placeholder, so deleteWord("abc") runs DELETE FROM words_table_room WHERE
    // word = 'abc'. Unlike findWord there is no null branch here.
    _stmt.bindString(1, word);
    db.beginTransaction();
    try {
      // Returns the number of rows removed: 0 when no row has that word, and more than 1 when
      // several rows share it.
      int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      // Released last, after the transaction has closed, so the statement stays bound to this call
      // until the delete is fully finished.
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public WordItem findWord(String wStr) {
    // LIMIT 1 means only the first matching row is read, even when several rows share the same
    // word. Which one comes first is not fixed, because there is no ORDER BY.
    final String _sql = "SELECT * from words_table_room WHERE word =? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and word = NULL is never true in SQL. So findWord(null)
    // finds nothing and returns null, even if some rows have a NULL word.
    if (wStr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wStr);
    }
    db.assertNotSuspendingTransaction();
    // Queries outside any explicit transaction. The cursor is owned by this method and must be
    // closed in the finally block below.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before any row is read. If a column is
      // missing, the call throws instead of silently reading the wrong column.
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonHar = CursorUtil.getColumnIndexOrThrow(_cursor, "non_har");
      final int _cursorIndexOfSegments = CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
      final int _cursorIndexOfStr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "str1");
      final int _cursorIndexOfStr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "str2");
      final int _cursorIndexOfStr3 = CursorUtil.getColumnIndexOrThrow(_cursor, "str3");
      final int _cursorIndexOfLong1 = CursorUtil.getColumnIndexOrThrow(_cursor, "long1");
      final int _cursorIndexOfLong2 = CursorUtil.getColumnIndexOrThrow(_cursor, "long2");
      final int _cursorIndexOfLong3 = CursorUtil.getColumnIndexOrThrow(_cursor, "long3");
      final int _cursorIndexOfBoolean1 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean1");
      final int _cursorIndexOfBoolean2 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean2");
      final int _cursorIndexOfBoolean3 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean3");
      final WordItem _result;
      // moveToFirst is false when no row matched, and that is the only way this method returns
      // null.
      if (_cursor.moveToFirst()) {
        _result = new WordItem();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _result.word = null;
        } else {
          _result.word = _cursor.getString(_cursorIndexOfWord);
        }
        // Unlike the string fields, the numeric fields are copied without an isNull check.
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNonHar)) {
          _result.nonHar = null;
        } else {
          _result.nonHar = _cursor.getString(_cursorIndexOfNonHar);
        }
        if (_cursor.isNull(_cursorIndexOfSegments)) {
          _result.segments = null;
        } else {
          _result.segments = _cursor.getString(_cursorIndexOfSegments);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _result.content = null;
        } else {
          _result.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _result.json = null;
        } else {
          _result.json = _cursor.getString(_cursorIndexOfJson);
        }
        _result.order = _cursor.getInt(_cursorIndexOfOrder);
        _result.used = _cursor.getInt(_cursorIndexOfUsed);
        if (_cursor.isNull(_cursorIndexOfStr1)) {
          _result.str1 = null;
        } else {
          _result.str1 = _cursor.getString(_cursorIndexOfStr1);
        }
        if (_cursor.isNull(_cursorIndexOfStr2)) {
          _result.str2 = null;
        } else {
          _result.str2 = _cursor.getString(_cursorIndexOfStr2);
        }
        if (_cursor.isNull(_cursorIndexOfStr3)) {
          _result.str3 = null;
        } else {
          _result.str3 = _cursor.getString(_cursorIndexOfStr3);
        }
        // long1 is read with getLong, so it keeps the full 64-bit value stored in the column.
        _result.long1 = _cursor.getLong(_cursorIndexOfLong1);
        _result.long2 = _cursor.getInt(_cursorIndexOfLong2);
        _result.long3 = _cursor.getInt(_cursorIndexOfLong3);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBoolean1);
        // Any nonzero stored value becomes true: 1 or 2 give true, and only 0 gives false.
        _result.boolean1 = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBoolean2);
        _result.boolean2 = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBoolean3);
        _result.boolean3 = _tmp_2 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool. Both steps run even if
      // reading a field throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<WordItem>> getAllWordsLive() {
    // There is no ORDER BY here, so the live list comes in whatever order SQLite returns rows,
    // unlike getAllWords, which sorts by used.
    final String _sql = "SELECT * from words_table_room";
    // Acquired once and reused by every run of call below, so it is not released after each query
    // the way the other readers release theirs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker reruns call whenever words_table_room is written and the LiveData has an active
    // observer, then delivers the new list. The false argument means the query is not wrapped in a
    // transaction.
    return db.getInvalidationTracker().createLiveData(new String[] {"words_table_room"}, false, new Callable<List<WordItem>>() {
      @Override
      public List<WordItem> call() throws Exception {
        // Runs on the tracker's background executor rather than on the thread that called
        // getAllWordsLive, so that caller never blocks on this query.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNonHar = CursorUtil.getColumnIndexOrThrow(_cursor, "non_har");
          final int _cursorIndexOfSegments = CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
          final int _cursorIndexOfStr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "str1");
          final int _cursorIndexOfStr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "str2");
          final int _cursorIndexOfStr3 = CursorUtil.getColumnIndexOrThrow(_cursor, "str3");
          final int _cursorIndexOfLong1 = CursorUtil.getColumnIndexOrThrow(_cursor, "long1");
          final int _cursorIndexOfLong2 = CursorUtil.getColumnIndexOrThrow(_cursor, "long2");
          final int _cursorIndexOfLong3 = CursorUtil.getColumnIndexOrThrow(_cursor, "long3");
          final int _cursorIndexOfBoolean1 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean1");
          final int _cursorIndexOfBoolean2 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean2");
          final int _cursorIndexOfBoolean3 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean3");
          // Sized from getCount so the list does not need to grow. An empty table gives an empty
          // list, never null.
          final List<WordItem> _result = new ArrayList<WordItem>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row one, and
          // the loop ends after the last row.
          while(_cursor.moveToNext()) {
            final WordItem _item;
            _item = new WordItem();
            if (_cursor.isNull(_cursorIndexOfWord)) {
              _item.word = null;
            } else {
              _item.word = _cursor.getString(_cursorIndexOfWord);
            }
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfNonHar)) {
              _item.nonHar = null;
            } else {
              _item.nonHar = _cursor.getString(_cursorIndexOfNonHar);
            }
            if (_cursor.isNull(_cursorIndexOfSegments)) {
              _item.segments = null;
            } else {
              _item.segments = _cursor.getString(_cursorIndexOfSegments);
            }
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _item.content = null;
            } else {
              _item.content = _cursor.getString(_cursorIndexOfContent);
            }
            if (_cursor.isNull(_cursorIndexOfJson)) {
              _item.json = null;
            } else {
              _item.json = _cursor.getString(_cursorIndexOfJson);
            }
            _item.order = _cursor.getInt(_cursorIndexOfOrder);
            _item.used = _cursor.getInt(_cursorIndexOfUsed);
            if (_cursor.isNull(_cursorIndexOfStr1)) {
              _item.str1 = null;
            } else {
              _item.str1 = _cursor.getString(_cursorIndexOfStr1);
            }
            if (_cursor.isNull(_cursorIndexOfStr2)) {
              _item.str2 = null;
            } else {
              _item.str2 = _cursor.getString(_cursorIndexOfStr2);
            }
            if (_cursor.isNull(_cursorIndexOfStr3)) {
              _item.str3 = null;
            } else {
              _item.str3 = _cursor.getString(_cursorIndexOfStr3);
            }
            _item.long1 = _cursor.getLong(_cursorIndexOfLong1);
            _item.long2 = _cursor.getInt(_cursorIndexOfLong2);
            _item.long3 = _cursor.getInt(_cursorIndexOfLong3);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfBoolean1);
            // The flags use the same nonzero-is-true reading as findWord.
            _item.boolean1 = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfBoolean2);
            _item.boolean2 = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBoolean3);
            _item.boolean3 = _tmp_2 != 0;
            // Items are added in cursor order, so the list follows the order in which SQLite
            // returned the rows.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The query stays acquired so the next invalidation can
          // run it again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back only when this callable is garbage collected, so its lifetime
        // follows the LiveData that holds the callable.
        _statement.release();
      }
    });
  }

  @Override
  public List<WordItem> getAllWords() {
    // Returns every row, largest used value first. Rows with equal used come in no guaranteed
    // order.
    final String _sql = "SELECT * from words_table_room ORDER BY used DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking read: it has the same guard as the writes, but no transaction is opened, because a
    // single SELECT needs none.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonHar = CursorUtil.getColumnIndexOrThrow(_cursor, "non_har");
      final int _cursorIndexOfSegments = CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
      final int _cursorIndexOfStr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "str1");
      final int _cursorIndexOfStr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "str2");
      final int _cursorIndexOfStr3 = CursorUtil.getColumnIndexOrThrow(_cursor, "str3");
      final int _cursorIndexOfLong1 = CursorUtil.getColumnIndexOrThrow(_cursor, "long1");
      final int _cursorIndexOfLong2 = CursorUtil.getColumnIndexOrThrow(_cursor, "long2");
      final int _cursorIndexOfLong3 = CursorUtil.getColumnIndexOrThrow(_cursor, "long3");
      final int _cursorIndexOfBoolean1 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean1");
      final int _cursorIndexOfBoolean2 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean2");
      final int _cursorIndexOfBoolean3 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean3");
      // Pre-sized from the row count. With every row returned, this can be large for a big table.
      final List<WordItem> _result = new ArrayList<WordItem>(_cursor.getCount());
      // Each pass builds a fresh WordItem, so the returned objects share no state with one another
      // or with later calls.
      while(_cursor.moveToNext()) {
        final WordItem _item;
        _item = new WordItem();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNonHar)) {
          _item.nonHar = null;
        } else {
          _item.nonHar = _cursor.getString(_cursorIndexOfNonHar);
        }
        if (_cursor.isNull(_cursorIndexOfSegments)) {
          _item.segments = null;
        } else {
          _item.segments = _cursor.getString(_cursorIndexOfSegments);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _item.json = null;
        } else {
          _item.json = _cursor.getString(_cursorIndexOfJson);
        }
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        _item.used = _cursor.getInt(_cursorIndexOfUsed);
        if (_cursor.isNull(_cursorIndexOfStr1)) {
          _item.str1 = null;
        } else {
          _item.str1 = _cursor.getString(_cursorIndexOfStr1);
        }
        if (_cursor.isNull(_cursorIndexOfStr2)) {
          _item.str2 = null;
        } else {
          _item.str2 = _cursor.getString(_cursorIndexOfStr2);
        }
        if (_cursor.isNull(_cursorIndexOfStr3)) {
          _item.str3 = null;
        } else {
          _item.str3 = _cursor.getString(_cursorIndexOfStr3);
        }
        _item.long1 = _cursor.getLong(_cursorIndexOfLong1);
        _item.long2 = _cursor.getInt(_cursorIndexOfLong2);
        _item.long3 = _cursor.getInt(_cursorIndexOfLong3);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBoolean1);
        _item.boolean1 = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBoolean2);
        _item.boolean2 = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBoolean3);
        _item.boolean3 = _tmp_2 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query goes back to the pool only after the cursor is closed, and this happens on both
      // normal return and exception.
      _statement.release();
    }
  }

  @Override
  public List<WordItem> getWordList() {
    // Same mapping as getAllWords, but capped at 20 rows. For example, a table of 50 words yields
    // the 20 with the largest used values.
    final String _sql = "SELECT * from words_table_room ORDER BY used DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The guard is checked before the cursor is opened, so a refused call leaves nothing to close.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonHar = CursorUtil.getColumnIndexOrThrow(_cursor, "non_har");
      final int _cursorIndexOfSegments = CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
      final int _cursorIndexOfStr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "str1");
      final int _cursorIndexOfStr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "str2");
      final int _cursorIndexOfStr3 = CursorUtil.getColumnIndexOrThrow(_cursor, "str3");
      final int _cursorIndexOfLong1 = CursorUtil.getColumnIndexOrThrow(_cursor, "long1");
      final int _cursorIndexOfLong2 = CursorUtil.getColumnIndexOrThrow(_cursor, "long2");
      final int _cursorIndexOfLong3 = CursorUtil.getColumnIndexOrThrow(_cursor, "long3");
      final int _cursorIndexOfBoolean1 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean1");
      final int _cursorIndexOfBoolean2 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean2");
      final int _cursorIndexOfBoolean3 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean3");
      // At most 20 slots are needed, because the LIMIT caps getCount.
      final List<WordItem> _result = new ArrayList<WordItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordItem _item;
        _item = new WordItem();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNonHar)) {
          _item.nonHar = null;
        } else {
          _item.nonHar = _cursor.getString(_cursorIndexOfNonHar);
        }
        if (_cursor.isNull(_cursorIndexOfSegments)) {
          _item.segments = null;
        } else {
          _item.segments = _cursor.getString(_cursorIndexOfSegments);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _item.json = null;
        } else {
          _item.json = _cursor.getString(_cursorIndexOfJson);
        }
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        _item.used = _cursor.getInt(_cursorIndexOfUsed);
        if (_cursor.isNull(_cursorIndexOfStr1)) {
          _item.str1 = null;
        } else {
          _item.str1 = _cursor.getString(_cursorIndexOfStr1);
        }
        if (_cursor.isNull(_cursorIndexOfStr2)) {
          _item.str2 = null;
        } else {
          _item.str2 = _cursor.getString(_cursorIndexOfStr2);
        }
        if (_cursor.isNull(_cursorIndexOfStr3)) {
          _item.str3 = null;
        } else {
          _item.str3 = _cursor.getString(_cursorIndexOfStr3);
        }
        _item.long1 = _cursor.getLong(_cursorIndexOfLong1);
        _item.long2 = _cursor.getInt(_cursorIndexOfLong2);
        _item.long3 = _cursor.getInt(_cursorIndexOfLong3);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBoolean1);
        _item.boolean1 = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBoolean2);
        _item.boolean2 = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBoolean3);
        _item.boolean3 = _tmp_2 != 0;
        _result.add(_item);
      }
      // The caller gets a new mutable ArrayList on each call; changing it does not touch the
      // database.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordItem> findStems(String... stemArray) {
    // The number of placeholders depends on how many arguments are passed, so the SQL text is
    // built on each call rather than held as a constant.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from words_table_room WHERE str1 IN (");
    // A null array throws NullPointerException here. An empty array yields IN (), which SQLite
    // treats as false, so the result is an empty list.
    final int _inputSize = stemArray.length;
    // Appends one placeholder per element, separated by commas. Three stems give IN (?,?,?), and
    // _argCount becomes 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Results are sorted by used, largest first, and at most 20 rows come back, however many stems
    // match.
    _stringBuilder.append(") ORDER BY used DESC LIMIT 20");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The pooled query is sized to the exact argument count, so every placeholder gets a bind
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bind positions run from 1 in array order. A null element binds NULL, which never equals any
    // str1 value, so it adds no matches.
    for (String _item : stemArray) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    // The guard above runs only after binding, so a refused call still returns the acquired query
    // through no finally block. The release below covers only the path that reaches the cursor.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonHar = CursorUtil.getColumnIndexOrThrow(_cursor, "non_har");
      final int _cursorIndexOfSegments = CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
      final int _cursorIndexOfStr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "str1");
      final int _cursorIndexOfStr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "str2");
      final int _cursorIndexOfStr3 = CursorUtil.getColumnIndexOrThrow(_cursor, "str3");
      final int _cursorIndexOfLong1 = CursorUtil.getColumnIndexOrThrow(_cursor, "long1");
      final int _cursorIndexOfLong2 = CursorUtil.getColumnIndexOrThrow(_cursor, "long2");
      final int _cursorIndexOfLong3 = CursorUtil.getColumnIndexOrThrow(_cursor, "long3");
      final int _cursorIndexOfBoolean1 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean1");
      final int _cursorIndexOfBoolean2 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean2");
      final int _cursorIndexOfBoolean3 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean3");
      // The variable is named _item_1 because _item is already the loop variable over the
      // arguments above.
      final List<WordItem> _result = new ArrayList<WordItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordItem _item_1;
        _item_1 = new WordItem();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item_1.word = null;
        } else {
          _item_1.word = _cursor.getString(_cursorIndexOfWord);
        }
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNonHar)) {
          _item_1.nonHar = null;
        } else {
          _item_1.nonHar = _cursor.getString(_cursorIndexOfNonHar);
        }
        if (_cursor.isNull(_cursorIndexOfSegments)) {
          _item_1.segments = null;
        } else {
          _item_1.segments = _cursor.getString(_cursorIndexOfSegments);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item_1.content = null;
        } else {
          _item_1.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _item_1.json = null;
        } else {
          _item_1.json = _cursor.getString(_cursorIndexOfJson);
        }
        _item_1.order = _cursor.getInt(_cursorIndexOfOrder);
        _item_1.used = _cursor.getInt(_cursorIndexOfUsed);
        if (_cursor.isNull(_cursorIndexOfStr1)) {
          _item_1.str1 = null;
        } else {
          _item_1.str1 = _cursor.getString(_cursorIndexOfStr1);
        }
        if (_cursor.isNull(_cursorIndexOfStr2)) {
          _item_1.str2 = null;
        } else {
          _item_1.str2 = _cursor.getString(_cursorIndexOfStr2);
        }
        if (_cursor.isNull(_cursorIndexOfStr3)) {
          _item_1.str3 = null;
        } else {
          _item_1.str3 = _cursor.getString(_cursorIndexOfStr3);
        }
        _item_1.long1 = _cursor.getLong(_cursorIndexOfLong1);
        _item_1.long2 = _cursor.getInt(_cursorIndexOfLong2);
        _item_1.long3 = _cursor.getInt(_cursorIndexOfLong3);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBoolean1);
        _item_1.boolean1 = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBoolean2);
        _item_1.boolean2 = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBoolean3);
        _item_1.boolean3 = _tmp_2 != 0;
        _result.add(_item_1);
      }
      // Duplicate arguments do not duplicate rows: IN tests each row once, so passing the same
      // stem twice returns the same list as passing it once.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordItem> findByPrefixes(String... prefixArray) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Built the same way as findStems, but it matches str3 against the arguments and caps the
    // result at 15 rows.
    _stringBuilder.append("SELECT * from words_table_room WHERE str3 IN (");
    final int _inputSize = prefixArray.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The cap of 15 applies after sorting, so the 15 rows with the largest used values among all
    // matches are returned.
    _stringBuilder.append(") ORDER BY used DESC LIMIT 15");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each element fills the next placeholder, so prefixArray[0] binds to position 1 and the last
    // element to position prefixArray.length.
    for (String _item : prefixArray) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    // An empty prefixArray still reaches this query, and with IN () it returns an empty list
    // without error.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonHar = CursorUtil.getColumnIndexOrThrow(_cursor, "non_har");
      final int _cursorIndexOfSegments = CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
      final int _cursorIndexOfStr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "str1");
      final int _cursorIndexOfStr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "str2");
      final int _cursorIndexOfStr3 = CursorUtil.getColumnIndexOrThrow(_cursor, "str3");
      final int _cursorIndexOfLong1 = CursorUtil.getColumnIndexOrThrow(_cursor, "long1");
      final int _cursorIndexOfLong2 = CursorUtil.getColumnIndexOrThrow(_cursor, "long2");
      final int _cursorIndexOfLong3 = CursorUtil.getColumnIndexOrThrow(_cursor, "long3");
      final int _cursorIndexOfBoolean1 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean1");
      final int _cursorIndexOfBoolean2 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean2");
      final int _cursorIndexOfBoolean3 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean3");
      final List<WordItem> _result = new ArrayList<WordItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordItem _item_1;
        _item_1 = new WordItem();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item_1.word = null;
        } else {
          _item_1.word = _cursor.getString(_cursorIndexOfWord);
        }
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNonHar)) {
          _item_1.nonHar = null;
        } else {
          _item_1.nonHar = _cursor.getString(_cursorIndexOfNonHar);
        }
        if (_cursor.isNull(_cursorIndexOfSegments)) {
          _item_1.segments = null;
        } else {
          _item_1.segments = _cursor.getString(_cursorIndexOfSegments);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item_1.content = null;
        } else {
          _item_1.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _item_1.json = null;
        } else {
          _item_1.json = _cursor.getString(_cursorIndexOfJson);
        }
        _item_1.order = _cursor.getInt(_cursorIndexOfOrder);
        _item_1.used = _cursor.getInt(_cursorIndexOfUsed);
        if (_cursor.isNull(_cursorIndexOfStr1)) {
          _item_1.str1 = null;
        } else {
          _item_1.str1 = _cursor.getString(_cursorIndexOfStr1);
        }
        if (_cursor.isNull(_cursorIndexOfStr2)) {
          _item_1.str2 = null;
        } else {
          _item_1.str2 = _cursor.getString(_cursorIndexOfStr2);
        }
        if (_cursor.isNull(_cursorIndexOfStr3)) {
          _item_1.str3 = null;
        } else {
          _item_1.str3 = _cursor.getString(_cursorIndexOfStr3);
        }
        _item_1.long1 = _cursor.getLong(_cursorIndexOfLong1);
        _item_1.long2 = _cursor.getInt(_cursorIndexOfLong2);
        _item_1.long3 = _cursor.getInt(_cursorIndexOfLong3);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBoolean1);
        _item_1.boolean1 = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBoolean2);
        _item_1.boolean2 = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBoolean3);
        _item_1.boolean3 = _tmp_2 != 0;
        // Rows are added in the sorted order produced by ORDER BY used DESC.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordItem> findByAffixes(String... suffixArray) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Built the same way as the other finders, but it matches str2 against the arguments and caps
    // the result at 15 rows.
    _stringBuilder.append("SELECT * from words_table_room WHERE str2 IN (");
    final int _inputSize = suffixArray.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY used DESC LIMIT 15");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The parameter is named suffixArray, but its values are compared with the str2 column, so
    // callers must pass values of that column.
    for (String _item : suffixArray) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonHar = CursorUtil.getColumnIndexOrThrow(_cursor, "non_har");
      final int _cursorIndexOfSegments = CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
      final int _cursorIndexOfStr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "str1");
      final int _cursorIndexOfStr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "str2");
      final int _cursorIndexOfStr3 = CursorUtil.getColumnIndexOrThrow(_cursor, "str3");
      final int _cursorIndexOfLong1 = CursorUtil.getColumnIndexOrThrow(_cursor, "long1");
      final int _cursorIndexOfLong2 = CursorUtil.getColumnIndexOrThrow(_cursor, "long2");
      final int _cursorIndexOfLong3 = CursorUtil.getColumnIndexOrThrow(_cursor, "long3");
      final int _cursorIndexOfBoolean1 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean1");
      final int _cursorIndexOfBoolean2 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean2");
      final int _cursorIndexOfBoolean3 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean3");
      // Never holds more than 15 items because of the LIMIT in the SQL above.
      final List<WordItem> _result = new ArrayList<WordItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordItem _item_1;
        _item_1 = new WordItem();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item_1.word = null;
        } else {
          _item_1.word = _cursor.getString(_cursorIndexOfWord);
        }
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNonHar)) {
          _item_1.nonHar = null;
        } else {
          _item_1.nonHar = _cursor.getString(_cursorIndexOfNonHar);
        }
        if (_cursor.isNull(_cursorIndexOfSegments)) {
          _item_1.segments = null;
        } else {
          _item_1.segments = _cursor.getString(_cursorIndexOfSegments);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item_1.content = null;
        } else {
          _item_1.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _item_1.json = null;
        } else {
          _item_1.json = _cursor.getString(_cursorIndexOfJson);
        }
        _item_1.order = _cursor.getInt(_cursorIndexOfOrder);
        _item_1.used = _cursor.getInt(_cursorIndexOfUsed);
        if (_cursor.isNull(_cursorIndexOfStr1)) {
          _item_1.str1 = null;
        } else {
          _item_1.str1 = _cursor.getString(_cursorIndexOfStr1);
        }
        if (_cursor.isNull(_cursorIndexOfStr2)) {
          _item_1.str2 = null;
        } else {
          _item_1.str2 = _cursor.getString(_cursorIndexOfStr2);
        }
        if (_cursor.isNull(_cursorIndexOfStr3)) {
          _item_1.str3 = null;
        } else {
          _item_1.str3 = _cursor.getString(_cursorIndexOfStr3);
        }
        _item_1.long1 = _cursor.getLong(_cursorIndexOfLong1);
        _item_1.long2 = _cursor.getInt(_cursorIndexOfLong2);
        _item_1.long3 = _cursor.getInt(_cursorIndexOfLong3);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBoolean1);
        _item_1.boolean1 = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBoolean2);
        _item_1.boolean2 = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBoolean3);
        _item_1.boolean3 = _tmp_2 != 0;
        _result.add(_item_1);
      }
      // Returns a list that may be empty but never null, even when no str2 value matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordItem> findBySuffixes(String... suffixArray) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Matches non_har against the arguments. Unlike the other three finders there is no LIMIT, so
    // every matching row is returned, largest used first.
    _stringBuilder.append("SELECT * from words_table_room WHERE non_har IN (");
    final int _inputSize = suffixArray.length;
    // For two arguments this produces IN (?,?), and the SQL ends with ORDER BY used DESC.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY used DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding follows the same rules as the other finders: positions start at 1, and a null
    // element binds NULL, which matches nothing.
    for (String _item : suffixArray) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNonHar = CursorUtil.getColumnIndexOrThrow(_cursor, "non_har");
      final int _cursorIndexOfSegments = CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
      final int _cursorIndexOfStr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "str1");
      final int _cursorIndexOfStr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "str2");
      final int _cursorIndexOfStr3 = CursorUtil.getColumnIndexOrThrow(_cursor, "str3");
      final int _cursorIndexOfLong1 = CursorUtil.getColumnIndexOrThrow(_cursor, "long1");
      final int _cursorIndexOfLong2 = CursorUtil.getColumnIndexOrThrow(_cursor, "long2");
      final int _cursorIndexOfLong3 = CursorUtil.getColumnIndexOrThrow(_cursor, "long3");
      final int _cursorIndexOfBoolean1 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean1");
      final int _cursorIndexOfBoolean2 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean2");
      final int _cursorIndexOfBoolean3 = CursorUtil.getColumnIndexOrThrow(_cursor, "boolean3");
      // Without a LIMIT, the row count and therefore the list size grow with the number of
      // matching rows.
      final List<WordItem> _result = new ArrayList<WordItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordItem _item_1;
        _item_1 = new WordItem();
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item_1.word = null;
        } else {
          _item_1.word = _cursor.getString(_cursorIndexOfWord);
        }
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNonHar)) {
          _item_1.nonHar = null;
        } else {
          _item_1.nonHar = _cursor.getString(_cursorIndexOfNonHar);
        }
        if (_cursor.isNull(_cursorIndexOfSegments)) {
          _item_1.segments = null;
        } else {
          _item_1.segments = _cursor.getString(_cursorIndexOfSegments);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item_1.content = null;
        } else {
          _item_1.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _item_1.json = null;
        } else {
          _item_1.json = _cursor.getString(_cursorIndexOfJson);
        }
        _item_1.order = _cursor.getInt(_cursorIndexOfOrder);
        _item_1.used = _cursor.getInt(_cursorIndexOfUsed);
        if (_cursor.isNull(_cursorIndexOfStr1)) {
          _item_1.str1 = null;
        } else {
          _item_1.str1 = _cursor.getString(_cursorIndexOfStr1);
        }
        if (_cursor.isNull(_cursorIndexOfStr2)) {
          _item_1.str2 = null;
        } else {
          _item_1.str2 = _cursor.getString(_cursorIndexOfStr2);
        }
        if (_cursor.isNull(_cursorIndexOfStr3)) {
          _item_1.str3 = null;
        } else {
          _item_1.str3 = _cursor.getString(_cursorIndexOfStr3);
        }
        _item_1.long1 = _cursor.getLong(_cursorIndexOfLong1);
        _item_1.long2 = _cursor.getInt(_cursorIndexOfLong2);
        _item_1.long3 = _cursor.getInt(_cursorIndexOfLong3);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBoolean1);
        _item_1.boolean1 = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBoolean2);
        _item_1.boolean2 = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBoolean3);
        _item_1.boolean3 = _tmp_2 != 0;
        _result.add(_item_1);
      }
      // The order of rows with equal used values is not fixed, so callers should not depend on it.
      return _result;
    } finally {
      _cursor.close();
      // The query goes back to the pool after the cursor is closed, and this happens on both
      // normal return and exception.
      _statement.release();
    }
  }
}
