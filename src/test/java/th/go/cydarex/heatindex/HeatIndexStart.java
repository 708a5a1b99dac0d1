package th.go.cydarex.heatindex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this host, where Robolectric stands in for the device (the README's start
 * command runs it, with the stand-in ForecastServer running). It does the device's part and no
 * more: grants the location permission, starts Main2Activity, delivers a location fix at
 * -Dlat/-Dlon, waits for the page, prints the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HeatIndexStart {

    @Test
    public void start() throws Exception {
        Main2Activity activity = Main2ActivityTest.start(true);
        activity.onLocationChanged(Main2ActivityTest.at(Double.parseDouble(System.getProperty("lat", "13.75")),
                Double.parseDouble(System.getProperty("lon", "100.5"))));
        try {
            Main2ActivityTest.rowsShown(activity);
        } catch (AssertionError e) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View screen = activity.getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
