package com.dranevio.messenger.network

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

/**
 * `RequestBody`-обёртка, сообщающая вызывающему, сколько байтов уже
 * записано в исходящий поток.
 *
 * После каждого записанного чанка вызывается `onProgress(bytesWritten, total)`,
 * где `total` — `contentLength()` исходного тела (может быть `-1`, если
 * длина неизвестна). Коллбэк вызывается **без** троттлинга: подавление
 * частых вызовов — забота вызывающего.
 */
class ProgressRequestBody(
    private val delegate: RequestBody,
    private val onProgress: (Long, Long) -> Unit
) : RequestBody() {

    override fun contentLength(): Long = delegate.contentLength()

    override fun contentType(): MediaType? = delegate.contentType()

    override fun writeTo(sink: BufferedSink) {
        // The buffer sits above the counting sink, so progress is reported per buffered segment
        // that passes through, not per write call made by the delegate.
        val counted = CountingSink(sink, contentLength(), onProgress).buffer()
        delegate.writeTo(counted)
        // Flushing is required: without it the last buffered bytes never reach CountingSink, and
        // the final progress call, where bytesWritten equals total, is skipped.
        counted.flush()
    }

    class CountingSink(
        delegate: Sink,
        private val total: Long,
        private val onProgress: (bytesSent: Long, total: Long) -> Unit
    ) : ForwardingSink(delegate) {
        private var bytesWritten = 0L

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            // Counted only after super.write returns, so a write that throws is never reported as
            // sent.
            bytesWritten += byteCount
            // Non-throttled: see the top-of-file note.
            onProgress(bytesWritten, total)
        }
    }
}
