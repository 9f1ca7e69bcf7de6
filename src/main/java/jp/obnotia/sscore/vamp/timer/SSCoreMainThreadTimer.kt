/*
 * Holds one SSCoreScheduledTimer that is only ever touched from the main looper, and routes every
 * public call through mainThreadPoster. cancelAndSchedule and cancel start a new generation, while
 * pauseTimer and resumeTimer only capture the current one. As a result, any cancel issued after a
 * pause or resume call discards it. A scheduled task hops back to the main looper when it fires
 * and is checked once more before it runs.
 */
package jp.obnotia.sscore.vamp.timer

import android.os.Handler
import android.os.Looper

// Timer wrapper whose timer operations run on the main looper. Every cancel bumps an internal
// generation counter on the calling thread; actions queued on the main looper only touch the
// timer while the generation they captured is still the current one.
class SSCoreMainThreadTimer : SSCoreTimerResumable {

    private val timer: SSCoreScheduledTimer = SSCoreScheduledTimer()
    private val mainThreadPoster: (() -> Unit) -> Unit = Companion.mainThreadPoster()
    private val lock: Any = Object()
    /**
     * Read and written only under lock. For example, cancelAndSchedule captures 1, and a cancel
     * before its post runs makes it 2, so the queued schedule sees 1 != 2 and returns.
     */
    private var generation: Long = 0L

    private companion object {
        // Runs the block directly when already on the main looper, otherwise posts it there.
        fun mainThreadPoster(): (() -> Unit) -> Unit {
            val mainLooper = Looper.getMainLooper()
            val handler = Handler(mainLooper)
            // On the main looper the block runs before the call returns, so a cancel made there
            // takes effect at once rather than after queued work.
            return { block ->
                if (Looper.myLooper() == mainLooper) {
                    block()
                } else {
                    handler.post { block() }
                }
            }
        }
    }

    // Invalidates earlier pending actions, then schedules the task; the task itself runs on the
    // main looper and only if no later cancel happened in between.
    fun cancelAndSchedule(delay: Long, task: Runnable) {
        val gen = synchronized(lock) {
            generation += 1
            generation
        }
        mainThreadPoster {
            if (!isCurrentGeneration(gen)) return@mainThreadPoster
            // The fired callback is posted and checked again, so a cancel during the delay still
            // suppresses task even after the timer was scheduled.
            timer.schedule(delay, Runnable {
                mainThreadPoster {
                    if (isCurrentGeneration(gen)) {
                        task.run()
                    }
                }
            })
        }
    }

    fun pauseTimer() {
        // This captures without incrementing, so a pause never invalidates a pending
        // cancelAndSchedule.
        val gen = currentGeneration()
        mainThreadPoster {
            if (isCurrentGeneration(gen)) {
                timer.pause()
            }
        }
    }

    fun resumeTimer() {
        val gen = currentGeneration()
        mainThreadPoster {
            if (isCurrentGeneration(gen)) {
                timer.resume()
            }
        }
    }

    /**
     * This is read straight from the timer on the caller's thread, so it may not yet reflect
     * actions still queued on the main looper.
     */
    override val isRunning: Boolean
        get() = timer.isRunning

    override fun cancel() {
        val gen = synchronized(lock) {
            generation += 1
            generation
        }
        mainThreadPoster {
            if (isCurrentGeneration(gen)) {
                timer.cancel()
            }
        }
    }

    private fun currentGeneration(): Long = synchronized(lock) { generation }

    private fun isCurrentGeneration(value: Long): Boolean = synchronized(lock) { generation == value }
}
