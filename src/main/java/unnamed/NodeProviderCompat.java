/*
 * Builds a platform AccessibilityNodeProvider whose four callbacks forward to a bridge that deals
 * only in Object, keeping platform types out of the bridge's signatures. Each result from the
 * bridge is cast back to the platform type on return.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

class NodeProviderCompat {
  public static Object createProvider(NodeProviderBridge bridge) {
    return new AccessibilityNodeProvider() {
      public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        // The bridge must return an AccessibilityNodeInfo or null here; any other type fails with
        // a ClassCastException.
        return (AccessibilityNodeInfo) bridge.getNodeInfo(virtualViewId);
      }

      public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        // Unchecked cast: the list's elements are not checked here, so a wrong element type fails
        // only where a caller reads it.
        return (List) bridge.findNodesByText(text, virtualViewId);
      }

      public AccessibilityNodeInfo findFocus(int focusType) {
        return (AccessibilityNodeInfo) bridge.findFocusedNode(focusType);
      }

      public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return bridge.performNodeAction(virtualViewId, action, arguments);
      }
    };
  }

  interface NodeProviderBridge {
    Object getNodeInfo(int virtualViewId);

    List<Object> findNodesByText(String text, int virtualViewId);

    Object findFocusedNode(int focusType);

    boolean performNodeAction(int virtualViewId, int action, Bundle arguments);
  }
}
