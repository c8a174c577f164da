/*
 * Suspend lambda that reads a video's width, height and rotation through MediaMetadataRetriever
 * and returns the displayed width over height as a Float. It returns null on any failure or
 * missing dimension. Sources starting with http are opened as URLs with an empty header map, and
 * any other string is parsed as a Uri against the captured Context. The retriever is called
 * directly on whatever dispatcher runs the coroutine.
 */
package app.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class VideoAspectRatioLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final String $source;

    public VideoAspectRatioLoader(Continuation continuation, Context context, String str) {
        super(2, continuation);
        this.$source = str;
        this.$context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.$source;
        Context context = this.$context;
        return new VideoAspectRatioLoader(continuation, context, str);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VideoAspectRatioLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str = this.$source;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        android.media.MediaMetadataRetriever mediaMetadataRetriever = new android.media.MediaMetadataRetriever();
        Float f = null;
        // The outer catch swallows any error from opening the source or extracting data, so
        // callers see null rather than an exception.
        try {
            try {
                // The prefix test is case-sensitive, so a source beginning with HTTP in capitals
                // goes down the Uri path.
                if (StringsKt.startsWith(str, "http", false)) {
                    mediaMetadataRetriever.setDataSource(str, new HashMap());
                } else {
                    mediaMetadataRetriever.setDataSource(this.$context, Uri.parse(str));
                }
                // Keys 18, 19 and 24 are video width, height and rotation. A missing or
                // non-numeric value becomes null, or 0 for rotation.
                String extractMetadata = mediaMetadataRetriever.extractMetadata(18);
                Integer num = null;
                int rotation = 0;
                Integer width = extractMetadata != null ? StringsKt.toIntOrNull(extractMetadata) : null;
                String extractMetadata2 = mediaMetadataRetriever.extractMetadata(19);
                Integer height = extractMetadata2 != null ? StringsKt.toIntOrNull(extractMetadata2) : null;
                String extractMetadata3 = mediaMetadataRetriever.extractMetadata(24);
                if (extractMetadata3 != null && (num = StringsKt.toIntOrNull(extractMetadata3)) != null) {
                    rotation = num.intValue();
                }
                if (width != null && height != null && width.intValue() > 0 && height.intValue() > 0) {
                    // A rotation of 90 or 270 makes the expression reduce to height over width,
                    // which gives the displayed shape. Width 1920, height 1080 and rotation 90
                    // yield 1080/1920 = 0.5625, while rotation 0 yields 1920/1080 ≈ 1.78. A zero
                    // or missing dimension leaves the result null.
                    f = new Float((rotation == 90 || rotation == 270) ? (float) height.intValue() / height.intValue() * height.intValue() / width.intValue() : (float) width.intValue() / height.intValue());
                }
            } finally {
                try {
                    // release runs whether or not extraction succeeded. Its own errors are
                    // swallowed, so they cannot replace the computed result.
                    mediaMetadataRetriever.release();
                } catch (Throwable unused) {
                }
            }
        } catch (Throwable unused2) {
        }
        return f;
    }
}
