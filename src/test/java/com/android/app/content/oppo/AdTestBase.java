/*
 * Gives each Robolectric test a fresh activity showing an empty FrameLayout, an empty AdInventory
 * and an Events object that records every callback. A test gets the factory with factory(platId)
 * and puts ads with serve, whose image is a real PNG in a temp file so the loader's BitmapFactory
 * can decode it. It then drives the main looper: idle runs what is queued, waitFor polls while the
 * loader thread works, and tap sends a touch through the view's window.
 */
package com.android.app.content.oppo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.app.content.avds.AvdCallBackImp;
import com.android.app.content.avds.AvdParallelCallBack;
import com.android.app.content.avds.AvdSplashCallBackImp;
import com.heytap.msp.mobad.api.AdInventory;
import com.heytap.msp.mobad.api.ServedAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** An activity with a container, ads in the stand-in, and a callback that records every event. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected Activity activity;
    protected FrameLayout container;
    protected final Events events = new Events();

    @Before
    public void setUpActivity() {
        // AdInventory is used statically, so ads put in one test would otherwise still be served
        // in the next.
        AdInventory.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    protected OppoFactory factory(int platId) {
        OppoFactory factory = OppoFactory.getInstance(activity);
        factory.setAdPlatId(platId);
        return factory;
    }

    /** Puts an ad with a readable 40x20 image into the stand-in under posId. */
    protected ServedAd serve(String posId, int creativeType, int ecpm) throws Exception {
        ServedAd ad = new ServedAd("title " + posId, "desc " + posId, creativeType, ecpm);
        ad.image = new ServedAd.AdFile(pngUrl(), 40, 20);
        AdInventory.put(posId, ad);
        return ad;
    }

    protected static String pngUrl() throws Exception {
        // Each call makes a new file; deleteOnExit removes it when the JVM ends.
        File file = File.createTempFile("oppo-ad", ".png");
        file.deleteOnExit();
        // An all-black TYPE_INT_RGB image that ImageIO writes as a real PNG, matching the 40x20
        // size given to the AdFile.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the middle of the view as a user does: a touch down and up dispatched from its window's root. */
    protected static void tap(View view) {
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // A view of zero size has no middle to tap, so the test fails here instead of sending a
        // touch that hits nothing.
        assertTrue("not laid out", view.getWidth() > 0 && view.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        // Both events share the down time; the up follows 50 ms later, well short of a long press,
        // so the view sees a click.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Runs the main looper until the condition holds, while images load on their thread. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a real 10 ms sleep, about 5 s in all; the sleep lets the image
        // thread finish and post its result before the looper runs.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checked once more so that running out of rounds fails with a message rather than
        // passing.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * One recorder for all three callback kinds; codes and data are parallel lists, so index i of
     * each belongs to the same event.
     */
    protected static class Events implements AvdCallBackImp, AvdSplashCallBackImp, AvdParallelCallBack {
        final List<Integer> codes = new ArrayList<>();
        final List<Map<String, Object>> data = new ArrayList<>();
        final List<String> dismissed = new ArrayList<>();

        @Override
        public void onHandle(int code, Map<String, Object> map) {
            // Native events land in the same lists as splash and interstitial ones.
            onAdHandle(code, map);
        }

        @Override
        public void onAdHandle(int code, Map<String, Object> map) {
            codes.add(code);
            data.add(map);
        }

        @Override
        public void onAdDismissed() {
            dismissed.add("dismissed");
        }

        @Override
        public void onAdDismissed(int reason) {
            dismissed.add("dismissed " + reason);
        }

        /** The data of the last event with this code. */
        Map<String, Object> of(int code) {
            // lastIndexOf gives -1 for a code never seen, so data.get throws
            // IndexOutOfBoundsException; where a code repeats, the latest event is returned.
            return data.get(codes.lastIndexOf(code));
        }
    }
}
