/*
 * Sets the maximum horizontal and vertical scroll on an AccessibilityRecord through a helper
 * chosen once by platform level, so callers never branch on the SDK version. On API 15 and up the
 * calls reach the record's own setters; below that they do nothing. Instances compare and hash by
 * the record they hold.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordCompat {
  /**
   * Fallback for API levels below 15, where both setters are no-ops.
   */
  static class RecordImplBase {
    public void setMaxScrollX(AccessibilityRecord record, int scrollX) {}
    public void setMaxScrollY(AccessibilityRecord record, int scrollY) {}
  }

  static class RecordImplApi15 extends RecordImplBase {
    public void setMaxScrollX(AccessibilityRecord record, int scrollX) {
      record.setMaxScrollX(scrollX);
    }

    public void setMaxScrollY(AccessibilityRecord record, int scrollY) {
      record.setMaxScrollY(scrollY);
    }
  }

  static class RecordImplApi16 extends RecordImplApi15 {}

  public static void setMaxScrollX(AccessibilityRecord record, int scrollX) {
    impl.setMaxScrollX(record, scrollX);
  }

  public static void setMaxScrollY(AccessibilityRecord record, int scrollY) {
    impl.setMaxScrollY(record, scrollY);
  }

  /**
   * Assigned by the static initializer when the class loads, so it is set before either static
   * setter can run.
   */
  private static RecordImplBase impl;

  private AccessibilityRecord record;

  static {
    // The highest level is checked first. API 16 gets the API 15 behavior, since its class adds
    // nothing.
    if (Build.VERSION.SDK_INT >= 16)
        impl = new RecordImplApi16();
    else if (Build.VERSION.SDK_INT >= 15)
        impl = new RecordImplApi15();
    else
      impl = new RecordImplBase();
  }

  @Deprecated
  public int hashCode() {
    return record == null ? 0 : record.hashCode();
  }

  @Deprecated
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (getClass() != o.getClass()) return false;
    AccessibilityRecordCompat other = (AccessibilityRecordCompat) o;
    // Two wrappers holding null records count as equal, which matches hashCode returning 0 for
    // null.
    if (record == null) {
      if (other.record != null) return false;
    } else if (!record.equals(other.record)) return false;
    return true;
  }
}
