package android.support.transition;

import android.util.SparseArray;
import android.view.View;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;

/**
 * Four lookup tables over views, keyed by View, int id, LongSparseArray slot and String.
 */
class ai {
    final ArrayMap<View, TransitionValues> a = new ArrayMap();
    final SparseArray<View> b = new SparseArray();
    final LongSparseArray<View> c = new LongSparseArray();
    final ArrayMap<String, View> d = new ArrayMap();

    ai() {
    }
}
