package app.velocity

import app.math.polyFitLeastSquares
import kotlin.math.abs
import kotlin.math.sign
import kotlin.math.sqrt

/**
 * Computes velocity tracking for scroll, fling, and other gestures. To use, create a
 * Velocity tracker, pass all the pointer data to [addSample], then call [getVelocity] to
 * retrieve the velocity.
 */
class VelocityTracker(private val strategy: Strategy = Strategy.Lsq2) {

    /**
     * Slot holding the newest sample. It starts at 0, so the first sample lands in slot 1.
     */
    private var index = 0

    /**
     * The strategy to be used for estimating the velocities. Defaults to [Lsq2].
     */
    enum class Strategy {
        Lsq2, Impulse
    }

    /**
     * When set, positions are treated as differences between consecutive samples rather than
     * absolute values.
     */
    private val flipSign: Boolean = false

    /**
     * Minimum number of samples the chosen strategy needs to estimate a velocity.
     */
    private val order = when (strategy) {
        // Lsq2 fills three coefficients, so it needs at least three points.
        Strategy.Lsq2 -> 3
        // Impulse needs two points to form a single interval.
        Strategy.Impulse -> 2
    }
    private val samples = arrayOfNulls<MotionSample>(HistorySize)
    /**
     * Scratch buffers reused by every getVelocity call. Only the first sampleCount entries are
     * meaningful.
     */
    private val positions = FloatArray(HistorySize)
    private val durations = FloatArray(HistorySize)
    private val coefficients = FloatArray(3)

    /**
     * Add a user's movement to the tracker.  You should call this for the
     * initial down event, and all following movements.
     *
     * @param position Coordinates of movement in pixels.
     * @param timeMillis Time of movement in milliseconds.
     */
    fun addSample(
        position: Float,
        timeMillis: Long
    ) {
        // Ring buffer: advancing before writing keeps index on the newest sample, and the 21st
        // sample overwrites the oldest.
        index = (index + 1) % HistorySize
        val sample = samples[index]
        // Each slot is allocated once and then reused.
        if (sample == null) {
            samples[index] = MotionSample().also {
                it.timestamp = timeMillis
                it.position = position
            }
        } else {
            sample.timestamp = timeMillis
            sample.position = position
        }
    }

    /**
     * Compute the current velocity.
     *
     * @return The velocity in units per second
     */
    fun getVelocity(): Float {
        // No sample has been added yet.
        val newestSample = samples[index] ?: return 0f
        var previousSample: MotionSample = newestSample

        var sampleCount = 0
        var currentIndex: Int = index
        while (true) {
            // A null slot marks the end of the history filled so far.
            val currentSample = samples[currentIndex] ?: break

            val age = (newestSample.timestamp - currentSample.timestamp).toFloat()
            // Gap to the previously visited, newer sample. On the first pass the newest is
            // compared with itself, so age and delta are both 0.
            val delta = abs(currentSample.timestamp - previousSample.timestamp).toFloat()
            previousSample = currentSample
            // Stops at the first sample older than 100 ms or after a gap over 40 ms. For
            // timestamps 0, 50, 60 only 60 and 50 are kept, because 50 to 0 is a 50 ms gap.
            if (age > HorizonMilliSeconds || delta > AssumePointerMoveStoppedMilliSeconds) {
                break
            }

            positions[sampleCount] = currentSample.position
            // Note that we negate the age as we want "0" to be the baseline value
            // as age moves further in the past, we make the value larger
            durations[sampleCount] = -age

            sampleCount += 1
            // Walk backwards with wraparound.
            currentIndex = if (currentIndex == 0) HistorySize - 1 else currentIndex - 1

            // Stops before the walk wraps back onto the newest sample.
            if (sampleCount >= HistorySize) {
                // History is full, cannot collect more data.
                break
            }
        }

        // With fewer samples than the strategy needs, the result is 0.
        if (sampleCount >= order) {
            return if (strategy == Strategy.Impulse) {
                val retVal = impulseVelocity(
                    positions = positions,
                    durations = durations,
                    numDataPoints = sampleCount
                )
                // Converts units per millisecond into units per second.
                retVal * MillisecondsToVelocityPerSecond
            } else {
                // The linear coefficient of the fitted polynomial is the velocity at the newest sample
                try {
                    val coefficients = coefficients
                    polyFitLeastSquares(durations, positions, sampleCount, coefficients)
                    (coefficients[1])
                } catch (e: IllegalArgumentException) {
                    // A fit that fails with IllegalArgumentException yields 0 instead of
                    // propagating.
                    0f
                } * MillisecondsToVelocityPerSecond
            }
        }

        // There were not enough data points to calculate the velocity, return 0
        return 0f
    }

    /**
     * Impulse velocity solver. Accumulates the kinetic energy gained over each interval between
     * samples and converts the total back into a velocity.
     *
     * @return Velocity in Units/Millisecond as Float
     */
    private fun impulseVelocity(
        positions: FloatArray,
        durations: FloatArray,
        numDataPoints: Int
    ): Float {
        var previousVelocity = 0f
        var currentVelocity = 0f

        when {
            numDataPoints < 2 -> {
                return 0f // Require at least 2 points to get an answer
            }

            numDataPoints == 2 -> {
                // durations[0] is 0 and durations[1] is negative, so the interval is positive. For
                // positions 10 at 0 and 4 at -6 ms the result is (10-4)/6 = 1 unit/ms.
                val durationValue = (durations[0] - durations[1])
                return if (durationValue == 0f) {
                    0f
                } else {
                    if (flipSign) {
                        positions[0] / durationValue
                    } else {
                        (positions[0] - positions[1]) / durationValue
                    }
                }
            }

            else -> {
                // Walks from the oldest sample towards the newest.
                var durationIndex = numDataPoints - 1

                val maxDurationIndex = durationIndex
                var currentPosition = 0f
                while (durationIndex > 0) {
                    // Samples with equal timestamps are skipped, which avoids dividing by zero.
                    val hasDuration = durations[durationIndex] != durations[durationIndex - 1]
                    if (hasDuration) {
                        val dtInMillis = (durations[durationIndex] - durations[durationIndex - 1])

                        // Turns the accumulated energy back into a velocity: sign(E) * sqrt(2|E|).
                        previousVelocity = sign(currentPosition) * sqrt(abs(currentPosition) * 2)

                        currentVelocity = if (flipSign) {
                            -(positions[durationIndex - 1]) / dtInMillis
                        } else {
                            (positions[durationIndex] - positions[durationIndex - 1]) / dtInMillis
                        }

                        // Adds the work done to change from the previous velocity to the current
                        // one.
                        currentPosition += abs(currentVelocity) * (currentVelocity - previousVelocity)

                        if (durationIndex == maxDurationIndex) {
                            // The oldest interval starts from rest, so v*v is halved to 0.5*v*v.
                            // With one interval at v=2, E=2 and sqrt(4) returns 2.
                            currentPosition *= 0.5f
                        }
                    }
                    durationIndex -= 1
                }
                return sign(currentPosition) * sqrt(abs(currentPosition) * 2)
            }
        }
    }
}

/**
 * Maximum amount of fidelity we are storing. This is used to limit how much memory is consumed.
 */
private const val HistorySize = 20

/**
 * Horizon (in milliseconds) after which any movement that occurred more than this duration ago
 * will be ignored.
 */
private const val HorizonMilliSeconds = 100

/**
 * Time (in milliseconds) after which we will assume that the pointer has "stopped moving" if no
 * new events have been added since this timeframe.
 */
private const val AssumePointerMoveStoppedMilliSeconds = 40

/**
 * Velocity is typically stored in pixels per second - we often track our position changes in
 * milliseconds. This value is a multiplier used to convert milliseconds to seconds.
 */
private const val MillisecondsToVelocityPerSecond = 1_000f
