/*
 * Stand-in for AndroidX WorkManager's Worker (AndroidX is not served here): a unit of work whose
 * doWork runs when asked and tells how it went; nothing here enqueues work.
 */
package androidx.work;

import android.content.Context;

public abstract class Worker {
    public Worker(Context context, WorkerParameters workerParams) {
    }

    public abstract Result doWork();

    public static final class Result {
        private static final Result SUCCESS = new Result();
        private static final Result FAILURE = new Result();

        private Result() {}

        public static Result success() {
            return SUCCESS;
        }

        public static Result failure() {
            return FAILURE;
        }
    }
}
