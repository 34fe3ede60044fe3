/*
 * Estimates battery discharge and charge times in minutes from a stored milliseconds-per-percent
 * rate. It relearns that rate from the time between level changes, keeping rates, the last level
 * and the last timestamp in one private SharedPreferences file. The three estimate methods and
 * getSavedBatteryLevel share the level and timestamp entries, so discharge and charge calls move
 * the same reference point. The other methods are standalone helpers: temperature text, date text,
 * a single replacing toast, and reading or switching mobile data through non-public platform
 * methods reached by reflection.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

public class BatteryUtils {

    /**
     * These strings are the names saved on disk, so editing one leaves values written under the
     * old name unread.
     */
    private static final String STR_BATTERY_INFO = "battery_info";
    private static final String TIME_REMAINING = "timeremainning";
    private static final String LEVEL = "level";
    private static final String CURRENT_TIME = "curenttime";
    private static final String TIME_CHARGING_USB = "timecharging_usb";
    private static final String TIME_CHARGING_AC = "timecharging_ac";

    /**
     * The file name is the base string followed by its String.hashCode() in decimal; String
     * hashing is fixed by the Java spec, so every run opens the same file.
     */
    public static final String PREFS_NAME = STR_BATTERY_INFO
            + STR_BATTERY_INFO.hashCode();
    public static final String NULL_TEXT = null;
    
     
       /**
        * The level is multiplied by the stored milliseconds per percent and divided by 60000,
        * giving minutes. With the default 864000, a level of 50 gives 720.
        */
       public static int estimateRemainingTime(Context c, int level) {
        SharedPreferences pres = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int minutes = (int) (level
                * pres.getLong(TIME_REMAINING, 864000L) / 60 / 1000);
        // Only a drop below the saved level teaches a new rate. With nothing saved the level reads
        // -1, so no level from 0 up passes this test until a charge estimate has stored one.
        if (level < getSavedBatteryLevel(c)) {
            SharedPreferences.Editor ed = pres.edit();
            ed.putInt(LEVEL, level).commit();
            long curentlong = pres.getLong(CURRENT_TIME, System.currentTimeMillis());
            long curent = System.currentTimeMillis();
            long diff = curent - curentlong;
            // Gaps of 216000 ms or less are ignored, and gaps under 2160000 ms are stored as the
            // rate. Longer gaps are halved first: a 3000000 ms gap stores 1500000, so level 50
            // later reads 1250 minutes. The minutes already computed above used the old rate.
            if (diff > 216000L) {
                if(diff < 2160000L)
                ed.putLong(TIME_REMAINING, diff).commit();
                else 
                ed.putLong(TIME_REMAINING, diff/2).commit();   
            }
            // The timestamp is refreshed after every drop, so the next gap is timed from this
            // call.
            ed.putLong(CURRENT_TIME, System.currentTimeMillis()).commit();
            }
        return minutes;
    } 
      
          public static String toFahrenheit(float celsius) {
        // 100 becomes 212.0 and 41.3 becomes 106.3: one decimal, returned as text.
        return String.format(java.util.Locale.US, "%.1f", celsius * 9 / 5 + 32);
    }

    /**
     * Builds day/month/year (hour:minute) in the default time zone. Calendar months start at 0,
     * hence the +1, and nothing is zero-padded, so minute 5 prints as 5, not 05.
     */
    public static final String formatDateTime(long d) {
        Date dd = new Date(d);
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(dd);
        String s = mCalendar.get(Calendar.DAY_OF_MONTH) + "/" + (mCalendar.get(Calendar.MONTH) + 1)
                + "/" + mCalendar.get(Calendar.YEAR) + " ("
                + mCalendar.get(Calendar.HOUR_OF_DAY) + ":" + mCalendar.get(Calendar.MINUTE) + ")";
        return s;
    }

    /**
     * Keeps the last toast across calls so showToast can cancel it; a new message replaces the
     * current one instead of queueing behind it.
     */
    private static Toast toast = null;

    public static final void showToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Calls getMobileDataEnabled on the runtime class of the connectivity service.
     * getDeclaredMethod finds only methods declared on that exact class, and any exception leaves
     * the false default.
     */
    public static boolean isMobileDataEnabled(Context context) {
        ConnectivityManager telephonyService = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mobileDataEnabled = false; // Assume disabled
        try {

            Class cmClass = Class.forName(telephonyService.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(telephonyService);

            Log.e("mobileDataEnabled", mobileDataEnabled + "");
        } catch (Exception e) {
        }

        return mobileDataEnabled;
    }

    /**
     * On API level 8 exactly, calls enable- or disableDataConnectivity on the object from
     * TelephonyManager's getITelephony. On every other level, reads ConnectivityManager's mService
     * field and calls setMobileDataEnabled(boolean) on it. Returns true only when the reflective
     * call did not throw, which says nothing of whether the data state changed.
     */
    public static boolean setMobileDataEnabled(boolean enabled, Context c) {

        boolean is_gonna_fire = false;
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {

                TelephonyManager telephonyService = (TelephonyManager) c
                        .getSystemService(Context.TELEPHONY_SERVICE);

                Method getITelephonyMethod = Class.forName(telephonyService.getClass().getName())
                        .getDeclaredMethod("getITelephony");

                getITelephonyMethod.setAccessible(true);

                Object ITelephonyStub = getITelephonyMethod.invoke(telephonyService);

                Class ITelephonyClass = Class.forName(ITelephonyStub.getClass().getName());

                Method dataConnSwitchmethod;

                if (enabled) {
                    dataConnSwitchmethod = ITelephonyClass
                            .getDeclaredMethod("enableDataConnectivity");

                } else {
                    dataConnSwitchmethod = ITelephonyClass
                            .getDeclaredMethod("disableDataConnectivity");

                }

                dataConnSwitchmethod.setAccessible(true);

                dataConnSwitchmethod.invoke(ITelephonyStub);

            } else {

                ConnectivityManager connectivityService = (ConnectivityManager) c
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                Field serviceField = Class.forName(connectivityService.getClass().getName())
                        .getDeclaredField("mService");

                serviceField.setAccessible(true);

                Object connectivityStub = serviceField.get(connectivityService);

                Method setMobileDataMethod = Class.forName(connectivityStub.getClass().getName())
                        .getDeclaredMethod("setMobileDataEnabled", boolean.class);

                setMobileDataMethod.setAccessible(true);

                setMobileDataMethod.invoke(connectivityStub, enabled);

            }


            is_gonna_fire = true;
        } catch (Exception e) {
            Log.e("error ","error turning data");

        }
        return is_gonna_fire;
    }

     public static int getSavedBatteryLevel(Context c) {
        SharedPreferences pres = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pres.getInt(LEVEL, -1);
    }

    
    /**
     * The remaining percentage times the learned USB rate gives minutes: with the default 144000
     * ms per percent, level 40 gives 60 * 144000 / 60000 = 144.
     */
    public static int estimateUsbChargeTime(Context c, int level) {
        SharedPreferences pres = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int minutes = (int) ((100 - level)
                * pres.getLong(TIME_CHARGING_USB, 144000L) / 60 / 1000);
        // Only a rise above the saved level updates state, and a repeated level changes nothing.
        // With nothing saved (-1), the first call stores the level.
        if (level > getSavedBatteryLevel(c)) {

            SharedPreferences.Editor ed = pres.edit();
            ed.putInt(LEVEL, level).commit();
            long curentlong = pres.getLong(CURRENT_TIME, System.currentTimeMillis());
            long curent = System.currentTimeMillis();
            long diff = curent - curentlong;
            // Only gaps strictly between 72000 and 360000 ms become the USB rate, though the
            // timestamp is refreshed either way.
            if (diff < 360000L)
                if (diff > 72000L) {

                    ed.putLong(TIME_CHARGING_USB, diff).commit();
                }

            ed.putLong(CURRENT_TIME, System.currentTimeMillis()).commit();

        }

        return minutes;
    }
    
        /**
         * Uses the same scheme with the AC rate, default 72000 ms per percent, so level 40 gives
         * 72 minutes. Because the level entry is shared, a USB call and an AC call at the same new
         * level do not both learn.
         */
        public static int estimateAcChargeTime(Context c ,int level ) {
        SharedPreferences pres = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int minutes = (int) ((100 - level)
                * pres.getLong(TIME_CHARGING_AC, 72000L
                ) / 60 / 1000);
        if (level > getSavedBatteryLevel(c)) {

            SharedPreferences.Editor ed = pres.edit();
            ed.putInt(LEVEL, level).commit();
            long curentlong = pres.getLong(CURRENT_TIME, System.currentTimeMillis());
            long curent = System.currentTimeMillis();
            long diff = curent - curentlong;
            // Gaps strictly between 36000 and 180000 ms become the AC rate.
            if (diff < 180000L) {
                if (diff > 36000L) {

                    ed.putLong(TIME_CHARGING_AC, diff).commit();
                }
            } 
            ed.putLong(CURRENT_TIME, System.currentTimeMillis()).commit();
        }
        return minutes;
    }

}
