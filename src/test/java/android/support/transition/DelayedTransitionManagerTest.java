package android.support.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelayedTransitionManagerTest {
    /**
     * Static so the transition can count without a reference to the test; never reset, so later
     * checks compare against the count read after the first call.
     */
    static int startCaptures;
    static int endCaptures;

    public static class CountingTransition extends Transition {
        @Override
        public void captureStartValues(TransitionValues values) {
            startCaptures++;
        }

        @Override
        public void captureEndValues(TransitionValues values) {
            endCaptures++;
        }
    }

    @Test
    public void transitionStartsOnNextPreDrawAndSecondCallWaits() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        root.addView(new View(root.getContext()));
        root.layout(0, 0, 100, 100);
        Transition transition = new CountingTransition();

        DelayedTransitionManager.beginDelayedTransition(root, transition);
        int captured = startCaptures;
        assertTrue(captured > 0);
        assertEquals(0, endCaptures);

        // A second call while one transition is pending on this root captures nothing more.
        DelayedTransitionManager.beginDelayedTransition(root, transition);
        assertEquals(captured, startCaptures);

        // The pre-draw runs the pending transition: one end capture for every start capture.
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(captured, endCaptures);
    }
}
