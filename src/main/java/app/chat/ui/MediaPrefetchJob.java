/*
 * Prefetches images for media rows just outside the visible part of a lazy message list, and
 * cancels prefetches no longer needed. While the list is scrolling, it disposes and clears every
 * entry in $imageCache. Otherwise it finds the lowest and highest visible index and widens that
 * window by a margin. From rows inside the widened range but outside the visible one, it collects
 * media candidates, keeps the nearest few, and starts Coil requests for those not already cached.
 * It then disposes entries whose keys fell out of the kept set; $imageCache persists across runs
 * and maps cache keys to request handles.
 */
package app.chat.ui;

import android.content.Context;

import com.dranevio.messenger.network.DranevioServer;
import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;
import comparators.DistanceComparator;
import coil.request.ImageRequest;
import coil.request.Disposable;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Deferred;
import app.chat.ui2.MediaDisplayModel;
import app.chat.ui2.MessageRow;
import app.media.MotionEffectsPolicy;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.LazyListItemInfo;
import androidx.compose.runtime.State;
import androidx.compose.ui.unit.Density;
import imageloader.ImageFetchCoroutine;
import coil.ImageLoader;
import coil.RealImageLoader;
import coil.Coil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public final class MediaPrefetchJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    /**
     * Keyed by each candidate's key; an entry stays until it falls outside the kept set or a
     * scroll starts, when it is disposed and removed.
     */
    public final Map<String, Disposable> $imageCache;
    public final LazyListState $listState;
    public final State<? extends List<?>> $messages$delegate;
    public final Density $rawDensity;
    public final MotionEffectsPolicy $settings;

    public MediaPrefetchJob(LazyListState state, Map<String, Disposable> map, MotionEffectsPolicy motionEffectsPolicy, Context context, Density density, State<? extends List<?>> state2, Continuation continuation) {
        super(2, continuation);
        this.$listState = state;
        this.$imageCache = map;
        this.$settings = motionEffectsPolicy;
        this.$context = context;
        this.$rawDensity = density;
        this.$messages$delegate = state2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MediaPrefetchJob(this.$listState, this.$imageCache, this.$settings, this.$context, this.$rawDensity, this.$messages$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MediaPrefetchJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        PrefetchCandidate prefetchCandidate;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Any scroll cancels every in-flight prefetch and empties the map, so the next idle run
        // starts with no entries.
        if (this.$listState.isScrollInProgress()) {
            Iterator<Disposable> it = this.$imageCache.values().iterator();
            while (it.hasNext()) {
                it.next().dispose();
            }
            this.$imageCache.clear();
            return Unit.INSTANCE;
        }
        Collection collection = (Collection) this.$listState.getLayoutInfo().getVisibleItemsInfo();
        // Returns without touching the cache when no item is visible or the message list is empty.
        if (!(!collection.isEmpty()) || !(!this.$messages$delegate.getValue().isEmpty())) {
            return Unit.INSTANCE;
        }
        Iterator it2 = collection.iterator();
        if (!it2.hasNext()) {
            throw new NoSuchElementException();
        }
        // Scans all visible items for the lowest index, i; the next scan finds the highest, i3.
        int i = ((LazyListItemInfo) it2.next()).getIndex();
        while (it2.hasNext()) {
            int i2 = ((LazyListItemInfo) it2.next()).getIndex();
            if (i > i2) {
                i = i2;
            }
        }
        Iterator it3 = collection.iterator();
        if (!it3.hasNext()) {
            throw new NoSuchElementException();
        }
        int i3 = ((LazyListItemInfo) it3.next()).getIndex();
        while (it3.hasNext()) {
            int i4 = ((LazyListItemInfo) it3.next()).getIndex();
            if (i3 < i4) {
                i3 = i4;
            }
        }
        MotionEffectsPolicy motionEffectsPolicy = this.$settings;
        // With animated layout, the margin is 10 rows and up to 12 candidates are kept; otherwise
        // the values are 5 and 6.
        int i5 = motionEffectsPolicy.animatedLayout ? 10 : 5;
        int i6 = motionEffectsPolicy.animatedLayout ? 12 : 6;
        // Example: visible 20..25 with margin 5 gives the window 15..30, clamped below at 0 and
        // above at the last message index.
        int i7 = i - i5;
        if (i7 < 0) {
            i7 = 0;
        }
        int i8 = i3 + i5;
        int size = this.$messages$delegate.getValue().size() - 1;
        if (i8 > size) {
            i8 = size;
        }
        ImageLoader imageLoader = Coil.imageLoader(this.$context);
        // Requests are sized to a 180 dp square, converted to pixels at the current density.
        int pxMin = (int) this.$rawDensity.toPx(180);
        IntProgression intRange = new IntRange(i, i3);
        IntProgression intRange2 = new IntRange(i7, i8);
        ArrayList arrayList = new ArrayList();
        IntProgressionIterator it4 = intRange2.iterator();
        // Collect media rows around the visible window, skipping the visible ones
        while (it4.hasNext()) {
            int intValue = it4.nextInt();
            prefetchCandidate = null;
            // Rows inside the visible range are skipped; any other row must be a MessageRow whose
            // media is neither uploading nor failed.
            if (intValue > intRange.getLast() || intRange.getFirst() > intValue) {
                Object orNull = CollectionsKt.getOrNull(this.$messages$delegate.getValue(), intValue);
                MessageRow messageRow = orNull instanceof MessageRow ? (MessageRow) orNull : null;
                if (messageRow != null) {
                    MediaDisplayModel mediaDisplayModel = messageRow.uiModel.media;
                    if (mediaDisplayModel != null) {
                        if (!mediaDisplayModel.uploadState.isUploading && !mediaDisplayModel.uploadState.isError) {
                            // Falls back to the local preview URL when there is no remote one;
                            // with neither, the row yields no candidate.
                            String str = mediaDisplayModel.remoteUrl;
                            if (str == null) {
                                str = mediaDisplayModel.localPreviewUrl;
                            }
                            if (str != null) {
                                String resolveMediaUrl = DranevioServer.INSTANCE.resolveMediaUrl(str);
                                // The first value is the distance from the nearer visible edge:
                                // with visible 20..25, rows 17 and 28 both score 3. The stable
                                // cache key serves both as the map key and as the request's cache
                                // key.
                                prefetchCandidate = new PrefetchCandidate(intValue < i ? i - intValue : intValue - i3, mediaDisplayModel.stableCacheKey, resolveMediaUrl, mediaDisplayModel.stableCacheKey);
                            }
                        }
                    }
                }
            }
            if (prefetchCandidate != null) {
                arrayList.add(prefetchCandidate);
            }
        }
        // Keep only the nearest candidates
        List take = CollectionsKt.take(CollectionsKt.sortedWith(arrayList, new DistanceComparator(1)), i6);
        // The kept candidates' keys form the set that survives the cleanup pass below; duplicate
        // keys collapse into one entry.
        Set linkedHashSet = new LinkedHashSet();
        Iterator it5 = take.iterator();
        while (it5.hasNext()) {
            linkedHashSet.add(((PrefetchCandidate) it5.next()).key);
        }
        Iterator it6 = take.iterator();
        while (it6.hasNext()) {
            PrefetchCandidate prefetchCandidate2 = (PrefetchCandidate) it6.next();
            // Keys already in the map are not requested again, so a prefetch that stays wanted
            // keeps its running request.
            if (!this.$imageCache.containsKey(prefetchCandidate2.key)) {
                ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(this.$context);
                imageRequestBuilder.data(prefetchCandidate2.url);
                imageRequestBuilder.size(pxMin, pxMin);
                String str2 = prefetchCandidate2.stableKey;
                if (str2 != null) {
                    // When present, the stable key names both the memory and the disk cache entry;
                    // without it, Coil's default keys apply.
                    imageRequestBuilder.memoryCacheKey(str2);
                    imageRequestBuilder.diskCacheKey(str2);
                }
                imageRequestBuilder.setPriority(0);
                ImageRequest build = imageRequestBuilder.build();
                // The cast requires the loader returned by Coil.imageLoader to be a
                // RealImageLoader, or it throws ClassCastException.
                RealImageLoader imageLoaderImpl = (RealImageLoader) imageLoader;
                ImageFetchCoroutine imageFetchCoroutine = new ImageFetchCoroutine(null, build, imageLoaderImpl);
                // The fetch runs in the image loader's own scope
                Deferred async$default = BuildersKt.async$default(imageLoaderImpl.scope, null, imageFetchCoroutine, 3);
                // The Deferred is wrapped in a Disposable and stored, so a later run can cancel it
                // by key.
                Disposable prefetchHandle = new Disposable(async$default);
                this.$imageCache.put(prefetchCandidate2.key, prefetchHandle);
            }
        }
        // Cancel prefetches that are no longer wanted
        Iterable keySet = this.$imageCache.keySet();
        ArrayList arrayList2 = new ArrayList();
        // Stale keys are gathered into a separate list first, because removing entries while
        // iterating the key set would break the iteration.
        for (Object obj2 : keySet) {
            if (!linkedHashSet.contains((String) obj2)) {
                arrayList2.add(obj2);
            }
        }
        Map<String, Disposable> map = this.$imageCache;
        Iterator it7 = arrayList2.iterator();
        while (it7.hasNext()) {
            Object next = it7.next();
            Disposable prefetchHandle2 = map.get((String) next);
            // Each stale handle is disposed before its entry is removed.
            if (prefetchHandle2 != null) {
                prefetchHandle2.dispose();
            }
            map.remove(next);
        }
        return Unit.INSTANCE;
    }
}
