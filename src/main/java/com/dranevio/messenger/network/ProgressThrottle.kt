package com.dranevio.messenger.network

import kotlin.math.abs

/**
 * Прореживает поток значений прогресса.
 *
 * Публикация происходит, если выполняется ЛЮБОЕ из условий:
 *   - Прошлый опубликованный прогресс ещё неизвестен (< 0).
 *   - Новое значение достигло завершения (≥ [FINAL_THRESHOLD]), а
 *     прошлое опубликованное — ещё нет.
 *   - С последней публикации прошло не меньше `intervalMs`.
 *   - Изменение относительно последней публикации не меньше `minDelta`.
 *
 * Источник времени задаётся через `clock`.
 */
class ProgressThrottle(
    private val intervalMs: Long = 250L,
    private val minDelta: Float = 0.05f,
    private val clock: () -> Long = System::currentTimeMillis
) {
    private var lastPublishedMs: Long = 0L
    private var lastPublishedProgress: Float = -1f

    fun shouldPublish(progress: Float): Boolean {
        val now = clock()
        val unknownSeen = lastPublishedProgress < 0f
        val completionSeen = progress >= FINAL_THRESHOLD &&
            lastPublishedProgress < FINAL_THRESHOLD
        // On the first call lastPublishedMs is 0, so with a wall-clock source the interval has
        // already elapsed.
        val intervalElapsed = (now - lastPublishedMs) >= intervalMs
        // With the default minDelta of 0.05, going from 0.10 to 0.14 is not enough; it publishes
        // only once 250 ms have passed or the value reaches 0.15.
        val deltaLargeEnough = abs(progress - lastPublishedProgress) >= minDelta
        val publish = unknownSeen || intervalElapsed || deltaLargeEnough || completionSeen
        if (publish) {
            // Time and value are updated together, so the interval and delta checks both measure
            // from the same publication.
            lastPublishedMs = now
            lastPublishedProgress = progress
        }
        return publish
    }

    private companion object {
        /** Порог, начиная с которого прогресс считается завершённым. */
        const val FINAL_THRESHOLD: Float = 0.999f
    }
}
