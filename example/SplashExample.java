import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.app.content.avds.AvdSplashCallBackImp;
import com.android.app.content.avds.SplashAvd;
import com.android.app.content.oppo.OppoFactory;
import com.heytap.msp.mobad.api.AdInventory;
import com.heytap.msp.mobad.api.ServedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.time.Duration;
import java.util.Map;

/**
 * The example: an Activity does the ad framework's part for a splash ad and prints each event code
 * that comes back, then the error of a request with an empty ad id. Runs under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashExample {

    public static class ExampleActivity extends Activity implements AvdSplashCallBackImp {
        FrameLayout content;
        OppoFactory factory;
        SplashAvd splash;
        boolean done;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new FrameLayout(this);
            setContentView(content);
            factory = OppoFactory.getInstance(this);
            factory.setAdPlatId(119);
            factory.initSdk(this);

            ServedAd ad = new ServedAd("A game for the weekend", "Play it free", 3, 800);
            ad.image = new ServedAd.AdFile(new File("example/splash.png").toURI().toString(), 180, 320);
            AdInventory.put("splash-1", ad);
            splash = factory.getAD(4);
            splash.applySplashAd(this, this, content, Map.of("adId", "splash-1"));
        }

        @Override
        public void onAdHandle(int code, Map<String, Object> data) {
            System.out.println("event " + code + (data.containsKey("errorMsg") ? ": " + data.get("errorMsg") : ""));
            if (code == 1001) {
                splash.showAd(content);
            } else if (code == 1002) {
                done = true;
            }
        }

        @Override
        public void onAdDismissed() {
            System.out.println("dismissed");
        }

        @Override
        public void onAdDismissed(int reason) {
            System.out.println("dismissed, reason " + reason);
            // A wrong input: a splash ad with an empty id.
            splash = factory.getAD(4);
            splash.applySplashAd(this, this, content, Map.of("adId", ""));
        }
    }

    @Test
    public void run() throws InterruptedException {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Images load on their own thread, so the main looper is run in small steps of real time.
        for (int i = 0; i < 1000 && !activity.done; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
