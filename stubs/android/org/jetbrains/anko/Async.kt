// Stand-in for Anko's doAsync (org.jetbrains.anko:anko-commons), written because no registry serves Anko.
package org.jetbrains.anko

import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** The receiver of a doAsync block: a weak reference to the object doAsync was called on. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "doAsync").apply { isDaemon = true }
}

/**
 * Runs [task] on a background thread and returns at once. A throwable the task throws is
 * printed and goes no further.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit(Callable {
        try {
            context.task()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    })
}
