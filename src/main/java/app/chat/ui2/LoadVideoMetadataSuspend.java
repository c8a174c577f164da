/*
 * Reads a preview summary for a video Uri: two metadata strings from MediaMetadataRetriever and
 * the byte length from the content resolver, packed into VideoPreviewMetadata. Any failure while
 * reading yields VideoPreviewMetadata(0, 0, 0) instead of an exception, and the retriever is
 * released on every path. create stores the scope object, and invoke returns the metadata as the
 * coroutine's result.
 */
package app.chat.ui2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class LoadVideoMetadataSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public Object scope;
    public final Uri uri;

    public LoadVideoMetadataSuspend(Context context, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        LoadVideoMetadataSuspend loadVideoMetadataSuspend = new LoadVideoMetadataSuspend(this.context, this.uri, continuation);
        loadVideoMetadataSuspend.scope = obj;
        return loadVideoMetadataSuspend;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        LoadVideoMetadataSuspend loadVideoMetadataSuspend = (LoadVideoMetadataSuspend) create((CoroutineScope) obj, (Continuation) obj2);
        return loadVideoMetadataSuspend.invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        Uri uri = this.uri;
        Context context = this.context;
        kotlin.ResultKt.throwOnFailure(obj);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        VideoPreviewMetadata videoPreviewMetadata;
        try {
            mediaMetadataRetriever.setDataSource(context, uri);
            // A missing or non-integer string falls back to 0; for example, "12.5" fails
            // toLongOrNull and gives durationMs 0.
            String durationText = mediaMetadataRetriever.extractMetadata(9);
            long sizeBytes = 0L;
            Long parsedDuration;
            long durationMs;
            if (durationText != null && (parsedDuration = StringsKt.toLongOrNull(durationText)) != null) {
                durationMs = parsedDuration;
            } else {
                durationMs = 0L;
            }
            // A null descriptor leaves sizeBytes at 0. Otherwise its length is read and any
            // negative length is raised to 0, so sizeBytes is never negative.
            AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (descriptor != null) {
                try {
                    sizeBytes = RangesKt.coerceAtLeast(descriptor.getLength(), 0L);
                } catch (Throwable th) {
                    // closeFinally closes the descriptor on both the failing and the normal path.
                    // On failure the original throwable is rethrown to the outer catch, which then
                    // produces the zero fallback.
                    CloseableKt.closeFinally(descriptor, th);
                    throw th;
                }
                CloseableKt.closeFinally(descriptor, null);
            }
            // Parsed with toIntOrNull, so a missing string, a non-integer string or one beyond Int
            // range gives height 0.
            String heightText = mediaMetadataRetriever.extractMetadata(19);
            Integer parsedHeight;
            int height;
            if (heightText != null && (parsedHeight = StringsKt.toIntOrNull(heightText)) != null) {
                height = parsedHeight;
            } else {
                height = 0;
            }
            // The constructor takes height, duration and size in that order, which differs from
            // the field order in VideoPreviewMetadata.
            videoPreviewMetadata = new VideoPreviewMetadata(height, durationMs, sizeBytes);
        } catch (Throwable th) {
            // Any failure while reading the video falls back to empty metadata.
            try {
                videoPreviewMetadata = new VideoPreviewMetadata(0, 0L, 0L);
            } catch (Throwable th2) {
                // Reached only if building the fallback itself throws; the retriever is released
                // before that error propagates.
                try {
                    mediaMetadataRetriever.release();
                } catch (Throwable th3) {
                    kotlin.ResultKt.createFailure(th3);
                }
                throw th2;
            }
        }
        // The retriever is released after both the success and the fallback path. A failure in
        // release is wrapped by createFailure and discarded, so it never replaces the result.
        try {
            mediaMetadataRetriever.release();
        } catch (Throwable th) {
            kotlin.ResultKt.createFailure(th);
        }
        return videoPreviewMetadata;
    }
}
