/*
 * Robolectric tests covering three behaviours. The custom view pager swipes until scrolling is
 * switched off, yet still jumps to a page on request. The extended web view stops its ancestors
 * intercepting touches until it hits a horizontal edge or the gesture ends. Text zoom changes only
 * for listed manufacturer and model pairs.
 */
package com.selrador.sxqx.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.selrador.sxqx.until.SpecificDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Only x varies because the checks concern horizontal drags; y stays at 400, with event time
     * 10 after a down time of 0.
     */
    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(0, 10, action, x, 400, 0);
    }

    @Test
    public void pagerSwipesUntilScrollIsTurnedOffAndJumpsWithoutAnimation() {
        CustomViewPager pager = new CustomViewPager(activity);
        // Each page is a bare View that is returned as its own key, so isViewFromObject can
        // compare by identity.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // A fixed 480-pixel width makes page offsets predictable: page 2 sits at 2 * 480 = 960.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);

        pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        // A 200-pixel leftward drag, from 300 to 100, is well past the touch slop, so the pager
        // claims the gesture.
        assertTrue(pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 100)));

        pager.setCanScroll(false);
        assertFalse(pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 300)));
        assertFalse(pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 100)));
        // With scrolling off, the pager takes neither the interception nor the touch itself.
        assertFalse(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300)));

        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        // The offset is already 960 with no frames run, which shows the jump happens at once.
        assertEquals(2 * 480, pager.getScrollX());
    }

    /** The pager a web view's page lies in: it records whether its child forbids interception. */
    private static class Pager extends FrameLayout {
        boolean disallowed;

        Pager(Activity activity) {
            super(activity);
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallow) {
            // Super is not called, so the flag just keeps the latest request and nothing goes
            // higher.
            disallowed = disallow;
        }
    }

    @Test
    public void webViewHoldsThePagerOffUntilItsEdgeOrTheFingerLifts() {
        // The web view sits inside an intermediate FrameLayout, whose default behaviour passes the
        // request up to this pager.
        Pager pager = new Pager(activity);
        FrameLayout page = new FrameLayout(activity);
        ExtendedWebView webView = new ExtendedWebView(activity);
        page.addView(webView);
        pager.addView(page);

        webView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        assertTrue(pager.disallowed);
        webView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 250));
        assertTrue(pager.disallowed);
        // A clamped x reports a horizontal edge, so the next move releases the pager.
        webView.onOverScrolled(0, 0, true, false);
        webView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200));
        assertFalse(pager.disallowed);
        // A new down takes the hold back after a release.
        webView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        assertTrue(pager.disallowed);
        webView.onTouchEvent(touch(MotionEvent.ACTION_UP, 300));
        assertFalse(pager.disallowed);

        // The second pointer needs its own id, 1, because pointer ids in one event must differ.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        webView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // An up event that still carries two pointers leaves the hold in place.
        assertTrue(pager.disallowed);
    }

    private static float zoomOn(String manufacturer, String model) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        // A base of 100 makes the result read directly as the adjusted percentage.
        return new SpecificDevices().adjustForSpecificDevices(100);
    }

    @Test
    public void textZoomIsAdjustedForListedDevicesOnly() {
        assertEquals(85, zoomOn("HUAWEI", "Mate 40 Pro"), 0.01);
        assertEquals(85, zoomOn("HUAWEI", "NOH-AN00"), 0.01);
        // A model differing only by a trailing plus gets its own value, so matching goes by the
        // exact model name.
        assertEquals(82, zoomOn("HUAWEI", "Mate 40 Pro+"), 0.01);
        assertEquals(90, zoomOn("samsung", "Galaxy S21"), 0.01);
        assertEquals(92, zoomOn("Xiaomi", "Mi 11 Ultra"), 0.01);
        // A known model under a different manufacturer stays at 100, so both fields must match.
        assertEquals(100, zoomOn("samsung", "Mate 40 Pro"), 0.01);
    }
}
