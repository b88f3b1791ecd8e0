package otp.sdk.core.impl.verification.storage.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.lanvemex.sendotpandroid.library.internal.database.tbls.MobileDetails;

/**
 * Counts the OTP requests made for each number.
 */
@Dao
public interface MobileDetailsDao {

    /** Answers how many rows it changed: 0 when the number has no row yet. */
    @Query("UPDATE `MobileDetails` SET `count` = `count` + 1 WHERE `number` = :number")
    int addCount(String number);

    /**
     * The default conflict strategy aborts: a constraint clash throws rather than replacing.
     * Answers the new row id.
     */
    @Insert
    long insert(MobileDetails mobileDetails);
}
