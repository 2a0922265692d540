package com.example.bet_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import service.ServiceState;
import service.WebServiceStub;

/** Drives the app's screens as a user would, against the web service stand-in. */
final class Screens {
    private Screens() {}

    /** Starts the service once, and gives the device Wi-Fi as a phone on Wi-Fi has. */
    static ServiceState service() {
        try {
            ServiceState state = WebServiceStub.ensureStarted();
            Context context = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
            return state;
        } catch (Exception e) {
            throw new AssertionError("the web service stand-in did not start", e);
        }
    }

    /** Runs the main looper until the condition holds; background work runs for real meanwhile. */
    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.put(controller.get(), controller);
        return controller;
    }

    private static final Map<Activity, ActivityController<?>> opened = new WeakHashMap<>();

    /**
     * Waits for the activity to start the given screen and opens it with the intent it was given;
     * the activity is then paused and stopped below it, as on a device.
     */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName() + " started", () -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        ActivityController<?> below = opened.get(from);
        if (below != null) {
            below.pause().stop();
        }
        return open(screen, started[0]);
    }

    /** Signs in through Login and returns the menu it opens. */
    static ActivityController<ChooseAct> signIn(String user, String password) {
        service();
        Login login = open(Login.class, new Intent()).get();
        type(login, R.id.UsernameLoginEditText, user);
        type(login, R.id.PasswordLoginEditText, password);
        login.findViewById(R.id.btnLogin).performClick();
        return next(login, ChooseAct.class);
    }

    /** Opens a screen from the menu with the button that shows it. */
    static <T extends Activity> ActivityController<T> fromMenu(ChooseAct menu, int button, Class<T> screen) {
        menu.findViewById(button).performClick();
        return next(menu, screen);
    }

    /** Presses the hardware # key while a button, not a field, has the focus. */
    static void poundOnAButton(Activity screen, int button) {
        assertTrue(screen.findViewById(button).requestFocus());
        screen.onKeyDown(KeyEvent.KEYCODE_POUND, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND));
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Types the keys, by their labels, on the screen's bet keyboard into the field. */
    static void typeKeys(Activity screen, int field, String... labels) {
        View edit = screen.findViewById(field);
        edit.requestFocus();
        KeyboardView keyboardView = screen.findViewById(R.id.keyboardview);
        assertEquals("the bet keyboard shows", View.VISIBLE, keyboardView.getVisibility());
        for (String label : labels) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : keyboardView.getKeyboard().getKeys()) {
                if (k.label != null && label.contentEquals(k.label)) {
                    key = k;
                }
            }
            assertNotNull("a key " + label, key);
            float x = key.x + key.width / 2f;
            float y = key.y + key.height / 2f;
            long now = SystemClock.uptimeMillis();
            keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Types a bet entry such as "1234#2#3" with the keyboard, key by key. */
    static void typeBet(Activity screen, int field, String entry) {
        String[] labels = new String[entry.length()];
        for (int i = 0; i < entry.length(); i++) {
            labels[i] = String.valueOf(entry.charAt(i));
        }
        typeKeys(screen, field, labels);
    }

    /**
     * Fills a bet screen with the keyboard once its next page shows: the draw type, then one
     * entry a field from Bet1 on.
     */
    static String fillBet(Activity screen, String drawType, String... entries) {
        waitFor("the next page number", () -> !text(screen, R.id.PageNo).isEmpty());
        typeBet(screen, R.id.DrawType, drawType);
        int[] bets = {R.id.Bet1, R.id.Bet2, R.id.Bet3};
        for (int i = 0; i < entries.length; i++) {
            typeBet(screen, bets[i], entries[i]);
        }
        return text(screen, R.id.PageNo);
    }
}
