/*
 * Robolectric tests that start the app's launcher activity and then check its layout. They render
 * the custom views into bitmaps and check the colours of chosen pixels. The gauge tests run in
 * real time and poll the needle's position until it settles. Every test works on the single
 * activity that launch builds before it.
 */
package it.milevia.vac66;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import it.milevia.vac66.views.IcutView;
import it.milevia.vac66.views.LedView;
import it.milevia.vac66.views.PressioneView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Each job of the app, through its launcher activity as the package manager finds it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The order matters: the page at index i must hold the i-th fragment class and carry the tag
     * fragment_config(i + 1).
     */
    private static final int[] PAGES = {R.id.config1, R.id.config2, R.id.config3, R.id.config4, R.id.config5};

    private Activity activity;

    @Before
    public void launch() throws Exception {
        // The main class is resolved from the manifest's launcher entry and is not hard-coded, so
        // a wrong launcher declaration fails here.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("it.milevia.vac66");
        // asSubclass throws if the launcher component is not an Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached, laid out and shown.
        activity = Robolectric.buildActivity(main, launcher).setup().get();
    }

    @Test
    public void startShowsTheThreeViewsAndTheFiveConfigPages() {
        assertTrue(activity.findViewById(R.id.pressione) instanceof PressioneView);
        assertTrue(activity.findViewById(R.id.led) instanceof LedView);
        assertTrue(activity.findViewById(R.id.icut) instanceof IcutView);
        Class<?>[] fragments = {ConfigFragment1.class, ConfigFragment2.class, ConfigFragment3.class,
                ConfigFragment4.class, ConfigFragment5.class};
        for (int i = 0; i < PAGES.length; i++) {
            assertEquals(fragments[i], activity.getFragmentManager().findFragmentById(PAGES[i]).getClass());
        }
    }

    @Test
    public void eachConfigPageShowsItsOwnLayout() {
        for (int i = 0; i < PAGES.length; i++) {
            View page = activity.findViewById(PAGES[i]);
            assertEquals("fragment_config" + (i + 1), page.getTag());
            assertTrue(page.isShown());
        }
    }

    @Test
    public void gaugeSweepsDownFromFullScaleThenEasesToTheValueGiven() throws InterruptedException {
        PressioneView gauge = activity.findViewById(R.id.pressione);
        // Just after launch the needle is expected at full scale, 120 degrees.
        assertTrue(needleAt(gauge, 120));
        awaitNeedle(gauge, -120);
        gauge.setPressione(700);
        // A value of 700 is expected to settle at 48 degrees.
        awaitNeedle(gauge, 48);
        // once the gauge leaves its window its timer stops, so the needle no longer moves
        ((ViewGroup) gauge.getParent()).removeView(gauge);
        gauge.setPressione(250);
        // The sleep gives a needle that was still moving time to leave 48 degrees.
        Thread.sleep(1500);
        assertTrue(needleAt(gauge, 48));
    }

    @Test
    public void ledDrawsEachColourSet() {
        LedView led = activity.findViewById(R.id.led);
        assertLed(led, Color.BLACK, Color.GRAY);
        led.setRed();
        assertLed(led, Color.RED, 0xffff8888);
        led.setGreen();
        assertLed(led, Color.GREEN, 0xff88ff88);
        led.setGray();
        assertLed(led, Color.GRAY, Color.LTGRAY);
    }

    @Test
    public void icutLineStepsWhereTheViewComputesItAndFollowsItsSetters() {
        IcutView icut = activity.findViewById(R.id.icut);
        Bitmap graph = draw(icut);
        assertEquals(Color.YELLOW, graph.getPixel(30, 180));
        int grid = graph.getPixel(20, 170); // a grey line 1 px wide, drawn antialiased about x = 20
        // The sampled pixel only has to be some non-black grey with equal channels, because
        // antialiasing blends the line's edge.
        assertTrue(grid != Color.BLACK && Color.red(grid) == Color.green(grid) && Color.green(grid) == Color.blue(grid));
        assertEquals(Color.BLACK, graph.getPixel(30, 170));
        // t1 = 190 widens the range to 40..200: 300 - 150 * 300 / 160 = 19
        icut.setIcutT1(190);
        graph = draw(icut);
        assertEquals(Color.YELLOW, graph.getPixel(30, 19));
        assertNotEquals(Color.YELLOW, graph.getPixel(30, 180));
    }

    @Test
    public void icutDrawsFourEqualLevelsInARangeOf20() {
        IcutView icut = activity.findViewById(R.id.icut);
        icut.setIcutT1(100);
        icut.setIcutT2(100);
        icut.setIcutT3(100);
        icut.setIcutT4(100);
        // With four equal levels the line sits at y = 150 even at the right edge.
        assertEquals(Color.YELLOW, draw(icut).getPixel(290, 150));
    }

    /**
     * The view is drawn at its laid-out size; the native graphics mode makes these real pixels
     * that can be compared.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether the needle's colour lies a fifth of the view's width from its centre, at the given degrees right of straight up. */
    private static boolean needleAt(View gauge, double degrees) {
        // Canvas y grows downward, so y subtracts the cosine and 0 degrees points straight up. For
        // example, 90 degrees samples (w/2 + w/5, h/2).
        double radius = gauge.getWidth() / 5.0, angle = Math.toRadians(degrees);
        return draw(gauge).getPixel((int) (gauge.getWidth() / 2 + radius * Math.sin(angle)),
                (int) (gauge.getHeight() / 2 - radius * Math.cos(angle))) == 0xffcc1d2a;
    }

    /** The needle moves on a timer in real time: waits up to five seconds for it. */
    private static void awaitNeedle(View gauge, double degrees) throws InterruptedException {
        // The loop makes at most 50 tries 100 ms apart, about five seconds in all, and stops as
        // soon as the needle is found.
        for (int i = 0; i < 50 && !needleAt(gauge, degrees); i++) {
            Thread.sleep(100);
        }
        // The check is repeated so that a timeout fails the test and does not pass silently.
        assertTrue(needleAt(gauge, degrees));
    }

    private static void assertLed(View led, int border, int fill) {
        Bitmap square = draw(led);
        // The pixel at (5, 50) is read as the border and the one at (50, 50) as the fill.
        assertEquals(border, square.getPixel(5, 50));
        assertEquals(fill, square.getPixel(50, 50));
    }
}
