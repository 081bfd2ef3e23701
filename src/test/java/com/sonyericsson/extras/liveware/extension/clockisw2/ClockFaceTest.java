package com.sonyericsson.extras.liveware.extension.clockisw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import watchhost.WatchHost;

/** The watch face's drawing: the frame the control sends, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ClockFaceTest {

    private static final int FACE = 0xFF1E3A8A, HOUR_HAND = 0xFFFFC107, MINUTE_HAND = 0xFFE0E0E0;

    private WatchHost host;

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        host = new WatchHost();
        prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        prefs.edit().putString("updateInterval", "0").commit();
    }

    static Bitmap lastFrame(WatchHost host) {
        byte[] png = host.frames.get(host.frames.size() - 1);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Whether the colours match within the RGB 565 frame's rounding. */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 8
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8;
    }

    static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " != " + Integer.toHexString(actual), near(expected, actual));
    }

    /** Whether some pixel in the box has that colour, as text drawn there does. */
    static boolean has(Bitmap frame, int color, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (near(color, frame.getPixel(x, y))) return true;
            }
        }
        return false;
    }

    /** The pixel at that distance from the centre along a hand turned degrees clockwise from 12. */
    private static int alongHand(Bitmap frame, double degrees, int distance) {
        double a = Math.toRadians(degrees);
        return frame.getPixel((int) Math.round(110 + distance * Math.sin(a)), (int) Math.round(88 - distance * Math.cos(a)));
    }

    private static Calendar awayFromMinuteEnd() throws InterruptedException {
        while (Calendar.getInstance().get(Calendar.SECOND) >= 58) Thread.sleep(200);
        return Calendar.getInstance();
    }

    @Test
    public void controlSendsTheChosenFaceAtTheCurrentTime() throws Exception {
        Calendar now = awayFromMinuteEnd();
        host.connect(true);
        Bitmap frame = lastFrame(host);
        assertColor(Color.BLACK, frame.getPixel(2, 170));
        assertColor(FACE, frame.getPixel(40, 88));
        double minute = now.get(Calendar.MINUTE) * 6, hour = now.get(Calendar.HOUR) * 30 + now.get(Calendar.MINUTE) / 2.0;
        assertColor(MINUTE_HAND, alongHand(frame, minute, 45));
        double apart = Math.abs(((hour - minute) % 360 + 360) % 360);
        assertColor(apart < 12 || apart > 348 ? MINUTE_HAND : HOUR_HAND, alongHand(frame, hour, 20));
        assertColor(0xFF808080, frame.getPixel(18, 18));
        assertTrue(has(frame, Color.WHITE, 170, 8, 216, 26));
        assertTrue(has(frame, HOUR_HAND, 80, 48, 140, 64));
        assertTrue(has(frame, Color.WHITE, 80, 112, 140, 128));
    }

    @Test
    public void clockColourTintsFaceHandsAndTextsAndBackgroundColourFillsTheBackground() throws Exception {
        prefs.edit().putBoolean("useclockcolor", true).putInt("clockcolor", 0xFFFF8000)
                .putBoolean("usebackgroundcolor", true).putInt("backgroundcolor", 0xFF004080).commit();
        Calendar now = awayFromMinuteEnd();
        host.connect(true);
        Bitmap frame = lastFrame(host);
        assertColor(0xFF004080, frame.getPixel(2, 170));
        assertColor(Color.rgb(0x1E, 0x3A * 0x80 / 0xFF, 0), frame.getPixel(40, 88));
        assertColor(Color.rgb(0xE0, 0xE0 * 0x80 / 0xFF, 0), alongHand(frame, now.get(Calendar.MINUTE) * 6, 45));
        assertTrue(has(frame, 0xFFFF8000, 80, 112, 140, 128));
        assertFalse(has(frame, Color.WHITE, 0, 0, 220, 176));
    }

    @Test
    public void brightnessUnder100DarkensEveryChannel() {
        prefs.edit().putInt("brightness", 50).commit();
        host.connect(true);
        // 50 % subtracts 126 from each channel: 0x1E3A8A becomes 0x00000C.
        assertColor(0xFF00000C, lastFrame(host).getPixel(40, 88));
    }

    @Test
    public void digitalFaceShowsAmPmOnlyWith12HourTime() {
        prefs.edit().putString("clockstyle", "1").commit();
        Settings.System.putString(host.app.getContentResolver(), Settings.System.TIME_12_24, "12");
        host.connect(true);
        assertTrue(has(lastFrame(host), 0xFF80FF80, 170, 54, 208, 72));
        Settings.System.putString(host.app.getContentResolver(), Settings.System.TIME_12_24, "24");
        host.timeChanged();
        assertFalse(has(lastFrame(host), 0xFF80FF80, 170, 54, 208, 72));
    }

    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void clocksXmlElementsAreParsedIntoTheirFields() throws Exception {
        List<Clocks.Clock> clocks = new Clocks(host.app).clockslist;
        assertEquals(3, clocks.size());
        Clocks.Clock analog = clocks.get(0), digital = clocks.get(1);
        assertEquals("Analog", analog.name);
        assertEquals(Color.BLACK, analog.background);
        assertEquals(164, analog.ClockFaceBitmap.getWidth());
        assertEquals(80, analog.ArrowHourbitmap.getWidth());
        assertEquals(124, analog.ArrowMinutebitmap.getWidth());
        assertNull(digital.ArrowHourbitmap);
        Object date = field(analog, "dateshow"), day = field(analog, "dayofweekshow");
        assertEquals("dd.MM", field(date, "mask"));
        assertEquals("DejaVuSans.ttf", field(date, "font_name"));
        assertEquals(Color.WHITE, field(date, "font_color"));
        assertEquals(126, field(date, "y"));
        assertEquals("EEE", field(day, "mask"));
        assertEquals(Align.CENTER, field(day, "align"));
        Object icon = field(analog, "weathericon"), temperature = field(analog, "weathertemperature");
        assertEquals(28, field(icon, "width"));
        assertEquals(Color.WHITE, field(icon, "color"));
        assertEquals(Align.RIGHT, field(temperature, "align"));
        assertEquals(18, field(temperature, "font_size"));
        assertEquals(false, field(temperature, "units"));
        Object time = field(digital, "digitalclock"), ampm = field(digital, "ampm");
        assertEquals("HH:mm", field(time, "mask"));
        assertEquals("h:mm", field(time, "ampmmask"));
        assertEquals("PM", field(ampm, "pmstr"));
        assertEquals(Align.RIGHT, field(ampm, "align"));
        assertEquals("EEEE", field(digital.extra[0], "mask"));
        assertEquals("MMMM d, yyyy", field(digital.extra[1], "ampmmask"));
        assertNull(digital.extra[2]);
        assertEquals(Align.LEFT, field(field(digital, "weathertemperature"), "align"));
        assertNotNull(clocks.get(2).ArrowMinutebitmap);
    }
}
