package android.support.transition;

import android.util.SparseArray;
import android.view.View;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;

/**
 * Four lookup tables over views, keyed by View, int id, LongSparseArray slot and String.
 */
class ViewValueMaps {
    final ArrayMap<View, TransitionValues> viewValues = new ArrayMap<>();
    final SparseArray<View> idValues = new SparseArray<>();
    final LongSparseArray<View> itemIdValues = new LongSparseArray<>();
    final ArrayMap<String, View> nameValues = new ArrayMap<>();

    ViewValueMaps() {
    }
}
