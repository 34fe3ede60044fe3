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
public class DelayedTransitionManager {
    private static Transition defaultTransition;
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> threadRunningTransitions = new ThreadLocal<>();
    // scene roots waiting for their first pre-draw pass
    private static ArrayList<ViewGroup> pendingTransitions;

    static {
        defaultTransition = new AutoTransition();
        pendingTransitions = new ArrayList<>();
    }

    /**
     * Returns this thread's map, making an empty one if the weak reference was never set or has
     * been cleared, so the running lists can be lost between calls.
     */
    static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> weakReference = threadRunningTransitions.get();
        if (weakReference == null || weakReference.get() == null) {
            weakReference = new WeakReference<>(new ArrayMap<ViewGroup, ArrayList<Transition>>());
            threadRunningTransitions.set(weakReference);
        }
        return weakReference.get();
    }

    public static void beginDelayedTransition(ViewGroup viewGroup, Transition transition) {
        // A root that is already waiting is skipped, so a second call before the next pre-draw
        // pass does nothing.
        if (!pendingTransitions.contains(viewGroup) && ViewCompat.isLaidOut(viewGroup)) {
            pendingTransitions.add(viewGroup);
            if (transition == null) {
                transition = defaultTransition;
            }
            // The listener and map hold the transition returned by clone(), not the argument.
            Transition runningTransition = transition.clone();
            // Running transitions on this root are handled before the new one is registered, so
            // the new one never sees itself in that list.
            sceneChangeSetup(viewGroup, runningTransition);
            Scene.setCurrentScene(viewGroup, null);
            sceneChangeRunTransition(viewGroup, runningTransition);
        }
    }

    /**
     * A null transition or root registers nothing, so the root stays in the waiting list with no
     * listener to remove it.
     */
    private static void sceneChangeRunTransition(ViewGroup viewGroup, Transition transition) {
        if (transition != null && viewGroup != null) {
            MultiListener listener = new MultiListener(transition, viewGroup);
            viewGroup.addOnAttachStateChangeListener(listener);
            viewGroup.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    private static void sceneChangeSetup(ViewGroup viewGroup, Transition transition) {
        ArrayList<Transition> arrayList = getRunningTransitions().get(viewGroup);
        if (!(arrayList == null || arrayList.size() <= 0)) {
            Iterator<Transition> it = arrayList.iterator();
            while (it.hasNext()) {
                it.next().pause(viewGroup);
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
    private static class MultiListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
        Transition transition;
        ViewGroup sceneRoot;

        MultiListener(Transition transition, ViewGroup viewGroup) {
            this.transition = transition;
            sceneRoot = viewGroup;
        }

        private void removeListeners() {
            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            removeListeners();
            // If a detach already removed the root from the waiting list, no transition is
            // started.
            if (pendingTransitions.remove(sceneRoot)) {
                final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = getRunningTransitions();
                ArrayList<Transition> list = runningTransitions.get(sceneRoot);
                // Snapshot taken before this transition is added, so only earlier transitions get
                // resume(sceneRoot).
                ArrayList<Transition> previousTransitions;
                if (list == null) {
                    list = new ArrayList<>();
                    runningTransitions.put(sceneRoot, list);
                    previousTransitions = null;
                } else if (list.size() > 0) {
                    previousTransitions = new ArrayList<>(list);
                } else {
                    previousTransitions = null;
                }
                list.add(this.transition);
                // drop the transition from the running list once it ends
                this.transition.addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(Transition endedTransition) {
                        runningTransitions.get(sceneRoot).remove(endedTransition);
                    }
                });
                // Order matters: captureValues(sceneRoot, false) is called, then each earlier
                // transition gets resume(sceneRoot), then playTransition(sceneRoot) runs.
                this.transition.captureValues(sceneRoot, false);
                if (previousTransitions != null) {
                    for (Transition previous : previousTransitions) {
                        previous.resume(sceneRoot);
                    }
                }
                this.transition.playTransition(sceneRoot);
            }
            // Returning true lets the current frame draw.
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View view) {}

        /**
         * Detach drops the pending start, calls resume(sceneRoot) on everything running on this
         * root, then clearValues(true) on this transition.
         */
        @Override
        public void onViewDetachedFromWindow(View view) {
            removeListeners();
            pendingTransitions.remove(sceneRoot);
            ArrayList<Transition> list = getRunningTransitions().get(sceneRoot);
            if (list != null && list.size() > 0) {
                for (Transition transition : list) {
                    transition.resume(sceneRoot);
                }
            }
            this.transition.clearValues(true);
        }
    }
}
