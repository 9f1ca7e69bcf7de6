/*
 * Reports seconds elapsed since startTime, which has to be a System.nanoTime reading for the
 * subtraction to make sense.
 */
package jp.obnotia.sscore.vamp.timer

class SSCoreStopwatch(private val startTime: Long) {

    // Whole milliseconds since start, expressed in seconds.
    val elapsedSeconds: Double
        get() = (System.nanoTime() - startTime) / 1_000_000L / 1000.0

    companion object
}
