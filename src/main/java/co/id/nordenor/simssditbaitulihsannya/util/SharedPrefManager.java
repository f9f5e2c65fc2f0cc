/*
 * Reads the saved login flag and mode from a private preferences file named by SP_NAME, which the
 * tests write directly to simulate an earlier login.
 */
package co.id.nordenor.simssditbaitulihsannya.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    public static final String SP_NAME = "spSimSdIt";
    public static final String SP_SUDAH_LOGIN = "spSudahLogin";
    public static final String SP_MAC = "spMac";

    SharedPreferences sp;

    public SharedPrefManager(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getSPSudahLogin() {
        // A fresh install has no key, so this reads as not logged in.
        return sp.getBoolean(SP_SUDAH_LOGIN, false);
    }

    public String getSpMac() {
        // A missing key, including one written as null, gives an empty string, not null.
        return sp.getString(SP_MAC, "");
    }
}
