/*
 * Typed get and set wrappers over one private SharedPreferences file named romconfig, which is
 * reopened on each call. Absent keys read as 0 or false, and each setter reads the current value
 * first, committing synchronously only when the new value differs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class RomConfig {

	public static long getLong(Context cont, String key) {
		SharedPreferences pre = cont.getSharedPreferences("romconfig", Context.MODE_PRIVATE);
		return pre.getLong(key, 0);
	}

	public static void setInt(Context cont, String key, int value) {
		// An absent key already reads as 0, so setting 0 on it writes nothing and the key stays
		// absent; setLong behaves the same way.
		if (value != getInt(cont, key)) {
			SharedPreferences pre = cont.getSharedPreferences("romconfig", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pre.edit();
			edit.putInt(key, value);
			edit.commit();
		}
	}

	public static void setLong(Context cont, String key, long value) {
		if (value != getLong(cont, key)) {
			SharedPreferences pre = cont.getSharedPreferences("romconfig", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pre.edit();
			edit.putLong(key, value);
			edit.commit();
		}
	}

	public static void setBoolean(Context cont, String key, Boolean value) {
		if (value != getBoolean(cont, key)) {
			SharedPreferences pre = cont.getSharedPreferences("romconfig", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pre.edit();
			edit.putBoolean(key, value);
			edit.commit();
		}

	}

	public static int getInt(Context cont, String key) {
		SharedPreferences pre = cont.getSharedPreferences("romconfig", Context.MODE_PRIVATE);
		return pre.getInt(key, 0);
	}

	public static Boolean getBoolean(Context cont, String key) {
		SharedPreferences pre = cont.getSharedPreferences("romconfig", Context.MODE_PRIVATE);
		return pre.getBoolean(key, false);
	}
}
