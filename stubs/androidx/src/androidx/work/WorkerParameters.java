/*
 * Stand-in for AndroidX WorkManager's WorkerParameters (AndroidX is not served here): what a
 * worker is started with; nothing here enqueues work.
 */
package androidx.work;

public final class WorkerParameters {
}
