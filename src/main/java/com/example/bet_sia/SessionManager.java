package com.example.bet_sia;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SessionManager - checks the session only after the user has been idle.
 *
 * Whenever the user lands on a screen, all you need to do is:
 *
 *   SessionManager.get().refreshSessionIfNeeded(this, new SessionManager.Callback() {
 *       @Override public void onSessionReady() {
 *           // start your data fetches
 *       }
 *       @Override public void onSessionExpired() {
 *           // session is dead, login is required
 *       }
 *   });
 *
 * Behaviour:
 * - If the user is NOT logged in (or freshly logged out) -> onSessionExpired()
 * - If the user was active within the last IDLE_THRESHOLD_MS -> onSessionReady()
 * - If the user has been idle longer than the threshold -> the validator is run in
 *   the background (retried once on an exception). true -> update last-success time,
 *   onSessionReady(). false or failure -> clear session, onSessionExpired().
 */
public class SessionManager {

    private static final String TAG = "SessionManager";

    /** How long since last successful backend call before we need to validate. */
    private static final long IDLE_THRESHOLD_MS = 4 * 60 * 1000L;  // 4 minutes

    private static SessionManager instance;

    /**
     * Synchronized so that two threads calling for the first time at once still share one
     * instance.
     */
    public static synchronized SessionManager get() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public interface Callback {
        void onSessionReady();
        void onSessionExpired();
    }

    /** Pluggable check of whether the server session is still alive. */
    public interface SessionValidator {
        /**
         * @return true if the server session is still alive, false if it has expired or is invalid.
         * @throws Exception for any non-session-related error (network, parse, etc.)
         */
        boolean validate() throws Exception;
    }

    /** Default validator: always reports the session as alive. */
    private final SessionValidator defaultValidator = new SessionValidator() {
        @Override
        public boolean validate() throws Exception {
            return true;
        }
    };

    /**
     * There is one thread, so validations from overlapping refresh calls run one after another in
     * submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * With loggedIn true and this still 0, idleMs equals the current epoch time, far past the
     * threshold, so the slow path runs.
     */
    private long lastSuccessfulCallTime = 0L;       // ms epoch
    /**
     * In the slow path both fields are changed on the UI thread, never on the executor thread.
     */
    private boolean loggedIn = false;

    private SessionManager() {
    }

    // ------------------------------------------------------------------
    //  Lifecycle hooks - wire these into your existing login/logout flow
    // ------------------------------------------------------------------

    /** Call right after a successful login. */
    public void onLoginSuccess() {
        loggedIn = true;
        markCallSucceeded();
    }

    /** Call after every successful backend response. Resets the idle clock. */
    public void markCallSucceeded() {
        lastSuccessfulCallTime = System.currentTimeMillis();
    }

    /** Call when the user clicks logout or when the session is detected as dead. */
    public void clear() {
        loggedIn = false;
        lastSuccessfulCallTime = 0L;
    }

    /** Whether the user is currently logged in. */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    // ------------------------------------------------------------------
    //  The actual API: call this from any screen's onCreate/onResume
    // ------------------------------------------------------------------

    /**
     * Ensures the session is valid before the caller proceeds.
     *
     * Fast path: if the user was active within IDLE_THRESHOLD_MS, posts onSessionReady()
     * to the UI thread. No validation.
     *
     * Slow path: idle past threshold -> run the validator in the background, then
     * call onSessionReady() or onSessionExpired() on the UI thread depending on the result.
     *
     * @param activity used to post callbacks to the UI thread via runOnUiThread
     * @param callback called once the session check completes
     */
    public void refreshSessionIfNeeded(final Activity activity, final Callback callback) {
        // The default validator always returns true, so through this overload an idle session
        // always comes back ready and its idle clock is reset.
        refreshSessionIfNeeded(activity, defaultValidator, callback);
    }

    /**
     * Overload that takes a custom validator. Same behaviour otherwise.
     */
    public void refreshSessionIfNeeded(final Activity activity,
                                       final SessionValidator validator,
                                       final Callback callback) {

        if (!loggedIn) {
            // Even the early exits go through runOnUiThread, so callbacks always arrive on the UI
            // thread. When called from that thread, the callback runs before this method returns.
            activity.runOnUiThread(new Runnable() {
                @Override public void run() { callback.onSessionExpired(); }
            });
            return;
        }

        long idleMs = System.currentTimeMillis() - lastSuccessfulCallTime;
        // The comparison is strict: exactly 240000 ms idle takes the slow path. A clock moved
        // backwards makes idleMs negative, which counts as active.
        if (idleMs < IDLE_THRESHOLD_MS) {
            activity.runOnUiThread(new Runnable() {
                @Override public void run() { callback.onSessionReady(); }
            });
            return;
        }

        // Slow path: idle too long, validate the session
        Log.d(TAG, "Idle for " + (idleMs / 1000) + "s - validating session");

        executor.submit(new Runnable() {
            @Override public void run() {
                // At most two attempts are made. Only an exception triggers the retry; a false
                // result is final.
                boolean alive;
                try {
                    alive = validator.validate();
                } catch (Exception e) {
                    // On the first failure, retry once
                    Log.w(TAG, "Validation failed (" + e.getClass().getSimpleName() + "), retrying once");
                    try {
                        alive = validator.validate();
                    } catch (Exception e2) {
                        Log.e(TAG, "Validation retry also failed", e2);
                        alive = false;
                    }
                }

                final boolean result = alive;
                activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (result) {
                            // Bumping the clock before the callback lets a refresh started from
                            // onSessionReady take the fast path.
                            markCallSucceeded();   // bump idle clock
                            callback.onSessionReady();
                        } else {
                            Log.w(TAG, "Session dead - re-login required");
                            // The state is cleared before the callback, so onSessionExpired
                            // already sees isLoggedIn() as false.
                            clear();
                            callback.onSessionExpired();
                        }
                    }
                });
            }
        });
    }
}
