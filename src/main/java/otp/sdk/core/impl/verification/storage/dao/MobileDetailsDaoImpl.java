/*
 * Implements MobileDetailsDao over a RoomDatabase: insert binds a MobileDetails into a prepared
 * INSERT and returns the new row id, and addCount runs a shared UPDATE that adds 1 to the count
 * for a number and returns how many rows changed. Each write runs in its own transaction. That
 * transaction is marked successful only after the statement returns, so an exception in the
 * statement ends it without that mark.
 */
package otp.sdk.core.impl.verification.storage.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvemex.sendotpandroid.library.internal.database.tbls.MobileDetails;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MobileDetailsDaoImpl implements MobileDetailsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MobileDetails> __insertionAdapterOfMobileDetails;

  private final SharedSQLiteStatement __preparedStmtOfAddCount;

  public MobileDetailsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMobileDetails = new EntityInsertionAdapter<MobileDetails>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL when Uid is 0, so an unset Uid is never written as 0; OR ABORT
        // makes a constraint failure throw.
        return "INSERT OR ABORT INTO `MobileDetails` (`Uid`,`number`,`countryCode`,`count`,`createdDate`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MobileDetails value) {
        stmt.bindLong(1, value.Uid);
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
        stmt.bindLong(3, value.countryCode);
        stmt.bindLong(4, value.count);
        // createdDate is stored as milliseconds since the epoch
        if (value.createdDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.createdDate.getTime());
        }
      }
    };
    this.__preparedStmtOfAddCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE `MobileDetails` SET `count` = `count` + 1 WHERE `number` = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MobileDetails mobileDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMobileDetails.insertAndReturnId(mobileDetails);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int addCount(final String number) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement; the finally block gives it back with release whether
    // the update succeeds or throws, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddCount.acquire();
    int _argIndex = 1;
    if (number == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, number);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of changed rows; OtpRequestManager.record inserts a
      // new row when this is 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddCount.release(_stmt);
    }
  }
}
