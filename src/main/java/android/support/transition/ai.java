package android.support.transition;

import android.util.SparseArray;
import android.view.View;

import unnamed.KeyValueMap;
import unnamed.KeyedArray;

/**
 * Four lookup tables over views, keyed by View, int id, KeyedArray slot and String.
 */
class ai {
    final KeyValueMap<View, ah> a = new KeyValueMap();
    final SparseArray<View> b = new SparseArray();
    final KeyedArray<View> c = new KeyedArray();
    final KeyValueMap<String, View> d = new KeyValueMap();

    ai() {
    }
}
