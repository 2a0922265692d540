/*
 * All tasks share one cached thread pool, which adds threads as needed. Each task posts its result
 * through its own main-looper handler.
 */
package com.example.bet_sia;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The screens' background task: onPreExecute runs on the caller's thread, doInBackground on a
 * background thread, and onPostExecute with its result on the main looper.
 */
public abstract class AsyncTasks<Params, Progress, Result> {
    /**
     * Static, so pool threads are reused across every task instance.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception stays on the pool thread and nothing is
                // posted, so onPostExecute is not called.
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
