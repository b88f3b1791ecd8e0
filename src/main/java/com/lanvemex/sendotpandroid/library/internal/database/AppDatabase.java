/*
 * Abstract Room database whose only data access is one MobileDetailsDao; the concrete subclass
 * supplies the schema and the DAO.
 */
package com.lanvemex.sendotpandroid.library.internal.database;

import otp.sdk.core.impl.verification.storage.dao.MobileDetailsDao;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract MobileDetailsDao getMobileDetailsDao();

}
