/*
 * Serializable row with the same five fields as the MobileDetails table: a generated Uid, a phone
 * number, its country code, a count and a creation date.
 */
package com.lanvemex.sendotpandroid.library.internal.database.tbls;

import java.io.Serializable;
import java.util.Date;

public class MobileDetails implements Serializable {

    public int Uid;

    public String number;

    public int countryCode;

    public int count;

    public Date createdDate;

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setNumber(String number) {
        // Null, an empty string and the literal text "null" are all stored as null. Any other
        // value has each single quote doubled, for example "o'b" becomes "o''b".
        this.number = (number == null || number.equals("null") || number.equals("")) ? null : number.replaceAll("'", "''");
    }

    public int getCount() {
        return count;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getNumber() {
        return number;
    }

    public int getUid() {
        return Uid;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setUid(int Uid) {
        this.Uid = Uid;
    }
}
