package android.support.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;

/**
 * Keeps one shared AutoTransition as the default, a per-thread map of the transitions running on
 * each scene root, and the list of roots still waiting to start one.
 */
public class ae {
    private static Transition a;
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> b = new ThreadLocal<>();
    // scene roots waiting for their first pre-draw pass
    private static ArrayList<ViewGroup> c;

    static {
        a = new AutoTransition();
        c = new ArrayList<>();
    }

    /**
     * Returns this thread's map, making an empty one if the weak reference was never set or has
     * been cleared, so the running lists can be lost between calls.
     */
    static ArrayMap<ViewGroup, ArrayList<Transition>> a() {
        WeakReference weakReference = (WeakReference) b.get();
        if (weakReference == null || weakReference.get() == null) {
            ArrayMap map = new ArrayMap();
            weakReference = new WeakReference(map);
            b.set(weakReference);
        }
        return (ArrayMap) weakReference.get();
    }

    public static void a(ViewGroup viewGroup, Transition transition) {
        // A root that is already waiting is skipped, so a second call before the next pre-draw
        // pass does nothing.
        if (!c.contains(viewGroup) && ViewCompat.isLaidOut(viewGroup)) {
            c.add(viewGroup);
            if (transition == null) {
                transition = a;
            }
            // The listener and map hold the transition returned by clone(), not the argument.
            Transition runningTransition = transition.clone();
            // Running transitions on this root are handled before the new one is registered, so
            // the new one never sees itself in that list.
            c(viewGroup, runningTransition);
            Scene.setCurrentScene(viewGroup, null);
            b(viewGroup, runningTransition);
        }
    }

    /**
     * A null transition or root registers nothing, so the root stays in the waiting list with no
     * listener to remove it.
     */
    private static void b(ViewGroup viewGroup, Transition transition) {
        if (transition != null && viewGroup != null) {
            a listener = new a(transition, viewGroup);
            viewGroup.addOnAttachStateChangeListener(listener);
            viewGroup.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    private static void c(ViewGroup viewGroup, Transition transition) {
        ArrayList arrayList = (ArrayList) a().get(viewGroup);
        if (!(arrayList == null || arrayList.size() <= 0)) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).pause(viewGroup);
            }
        }
        if (transition != null) {
            transition.captureValues(viewGroup, true);
        }
        Scene groupState = Scene.getCurrentScene(viewGroup);
        if (groupState != null) {
            groupState.exit();
        }
    }

    /**
     * One object serves as both attach-state and pre-draw listener, so whichever fires first
     * unregisters both and the work runs at most once.
     */
    private static class a implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
        Transition a;
        ViewGroup b;

        a(Transition transition, ViewGroup viewGroup) {
            a = transition;
            b = viewGroup;
        }

        private void a() {
            b.getViewTreeObserver().removeOnPreDrawListener(this);
            b.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            a();
            // If a detach already removed the root from the waiting list, no transition is
            // started.
            if (ae.c.remove(b)) {
                final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = ae.a();
                ArrayList<Transition> list = runningTransitions.get(b);
                // Snapshot taken before this transition is added, so only earlier transitions get
                // resume(b).
                ArrayList<Transition> previousTransitions;
                if (list == null) {
                    list = new ArrayList<>();
                    runningTransitions.put(b, list);
                    previousTransitions = null;
                } else if (list.size() > 0) {
                    previousTransitions = new ArrayList<>(list);
                } else {
                    previousTransitions = null;
                }
                list.add(this.a);
                // drop the transition from the running list once it ends
                this.a.addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(Transition endedTransition) {
                        runningTransitions.get(a.this.b).remove(endedTransition);
                    }
                });
                // Order matters: captureValues(b, false) is called, then each earlier transition gets
                // resume(b), then playTransition(b) runs.
                this.a.captureValues(b, false);
                if (previousTransitions != null) {
                    for (Transition previous : previousTransitions) {
                        previous.resume(b);
                    }
                }
                this.a.playTransition(b);
            }
            // Returning true lets the current frame draw.
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View view) {}

        /**
         * Detach drops the pending start, calls resume(b) on everything running on this root, then
         * clearValues(true) on this transition.
         */
        @Override
        public void onViewDetachedFromWindow(View view) {
            a();
            ae.c.remove(b);
            ArrayList<Transition> list = ae.a().get(b);
            if (list != null && list.size() > 0) {
                for (Transition transition : list) {
                    transition.resume(b);
                }
            }
            a.clearValues(true);
        }
    }
}
