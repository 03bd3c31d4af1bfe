/*
 * Immutable list of media items plus a duration in milliseconds that can be written to a Bundle.
 * The duration is always written, but items that carry an attachment are left out of the bundled
 * list.
 */
package playlist;

import android.os.Bundle;

import androidx.media3.common.Bundleable;

import collect.ImmutableList;
import collect.RegularImmutableList;

import java.util.List;

import mediautil.BundleUtil;
import mediautil.MediaUtil;

public final class MediaItemList implements Bundleable {
    public static final MediaItemList EMPTY;
    public static final String FIELD_DURATION_MS;
    public static final String FIELD_ITEMS;
    public final long durationMs;
    public final ImmutableList<MediaItem> items;

    static {
        ImmutableList.EmptyIterator iterator = ImmutableList.emptyIterator;
        EMPTY = new MediaItemList(0L, RegularImmutableList.EMPTY);
        int sdkInt = MediaUtil.sdkInt;
        // Keys are the indices written in base 36, giving "0" for items and "1" for the duration.
        FIELD_ITEMS = Integer.toString(0, 36);
        FIELD_DURATION_MS = Integer.toString(1, 36);
    }

    public MediaItemList(long durationMs, List list) {
        this.items = ImmutableList.copyOf(list);
        this.durationMs = durationMs;
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        ImmutableList.EmptyIterator iterator = ImmutableList.emptyIterator;
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        for (int i = 0; i < this.items.size(); i++) {
            // Items with an attachment are skipped, e.g. three items where only the second has one
            // bundle as two.
            if (((MediaItem) this.items.get(i)).attachment == null) {
                builder.add((MediaItem) this.items.get(i));
            }
        }
        bundle.putParcelableArrayList(FIELD_ITEMS, BundleUtil.toBundleList(builder.build()));
        bundle.putLong(FIELD_DURATION_MS, this.durationMs);
        return bundle;
    }
}
