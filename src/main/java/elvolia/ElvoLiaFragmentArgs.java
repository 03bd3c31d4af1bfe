/*
 * Holds the one required navigation argument "data" for the detail screen in a map and converts it
 * to and from an Android Bundle. fromBundle rejects a bundle that lacks the key or holds null
 * under it. toBundle writes the value as a Parcelable, or as a Serializable when the type is not
 * Parcelable. Builder rejects null data up front, and build copies its map into a new instance.
 * Equality, hashing and the text form look only at the data entry.
 */
package elvolia;

import android.os.Bundle;
import android.os.Parcelable;

import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragmentData;

import java.io.Serializable;
import java.util.HashMap;

public final class ElvoLiaFragmentArgs {
    /**
     * Only the "data" key is ever stored, and every read casts the value back to
     * ElvoLiaFragmentData.
     */
    public final HashMap arguments;

    public ElvoLiaFragmentArgs() {
        this.arguments = new HashMap();
    }

    public static ElvoLiaFragmentArgs fromBundle(Bundle bundle) {
        ElvoLiaFragmentArgs elvoLiaFragmentArgs = new ElvoLiaFragmentArgs();
        // The class loader must be set before the read below, or the bundle may fail to rebuild
        // the app's own Parcelable class when it unparcels.
        bundle.setClassLoader(ElvoLiaFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("data")) {
            // Throws before anything is read if the data type can be stored in a bundle neither
            // way.
            if (!Parcelable.class.isAssignableFrom(ElvoLiaFragmentData.class) && !Serializable.class.isAssignableFrom(ElvoLiaFragmentData.class)) {
                throw new UnsupportedOperationException(ElvoLiaFragmentData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            // A value of another type stored under "data" fails here with ClassCastException.
            ElvoLiaFragmentData elvoLiaFragmentData = (ElvoLiaFragmentData) bundle.get("data");
            if (elvoLiaFragmentData == null) {
                throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
            }
            elvoLiaFragmentArgs.arguments.put("data", elvoLiaFragmentData);
            return elvoLiaFragmentArgs;
        }
        // Reached only when the key is absent; there is no default value to fall back on.
        throw new IllegalArgumentException("Required argument \"data\" is missing and does not have an android:defaultValue");
    }

    /**
     * Returns null when the key was never put, e.g. on an instance made with the no-argument
     * constructor.
     */
    public final ElvoLiaFragmentData getData() {
        return (ElvoLiaFragmentData) this.arguments.get("data");
    }

    public final Bundle toBundle() {
        ElvoLiaFragmentData data;
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("data")) {
            data = (ElvoLiaFragmentData) this.arguments.get("data");
            // Parcelable wins: when the type is Parcelable, or data is null, the value goes
            // through putParcelable (null included); only a non-null, non-Parcelable value takes
            // the Serializable path.
            if (!Parcelable.class.isAssignableFrom(ElvoLiaFragmentData.class) && data != null) {
                if (Serializable.class.isAssignableFrom(ElvoLiaFragmentData.class)) {
                    bundle.putSerializable("data", (Serializable) Serializable.class.cast(data));
                    return bundle;
                }
                throw new UnsupportedOperationException(ElvoLiaFragmentData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            bundle.putParcelable("data", (Parcelable) Parcelable.class.cast(data));
        }
        return bundle;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && ElvoLiaFragmentArgs.class == obj.getClass()) {
            ElvoLiaFragmentArgs elvoLiaFragmentArgs = (ElvoLiaFragmentArgs) obj;
            HashMap hashMap = this.arguments;
            // Two instances differ when only one holds the key, even if getData returns null for
            // both.
            boolean containsKey = hashMap.containsKey("data");
            HashMap hashMap2 = elvoLiaFragmentArgs.arguments;
            if (containsKey != hashMap2.containsKey("data")) {
                return false;
            }
            if (getData() != null) {
                if (!getData().equals(elvoLiaFragmentArgs.getData())) {
                    return false;
                }
            } else if (elvoLiaFragmentArgs.getData() != null) {
                return false;
            }
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Adds the data hash to 31, so an instance without data hashes to 31.
        return 31 + (getData() != null ? getData().hashCode() : 0);
    }

    public final String toString() {
        return "ElvoLiaFragmentArgs{data=" + getData() + "}";
    }

    /**
     * Copies the entries into a new map, so later puts on the source map do not reach this
     * instance.
     */
    public ElvoLiaFragmentArgs(HashMap hashMap) {
        this.arguments = new HashMap();
        this.arguments.putAll(hashMap);
    }

    /**
     * Builds the args of a navigation to the detail screen; data is required.
     */
    public static final class Builder {
        public final HashMap arguments = new HashMap();

        /**
         * Because null is refused here, args made through build always carry non-null data.
         */
        public Builder(ElvoLiaFragmentData data) {
            if (data == null) {
                throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("data", data);
        }

        public ElvoLiaFragmentArgs build() {
            return new ElvoLiaFragmentArgs(this.arguments);
        }
    }
}
