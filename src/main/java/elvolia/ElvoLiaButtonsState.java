/*
 * Immutable value recording whether the convert, edit and share buttons are visible. Equality,
 * hashing and the text form cover all three flags, so states can be compared or logged as plain
 * values.
 */
package elvolia;

public final class ElvoLiaButtonsState {
    public final boolean isConvertVisible;
    public final boolean isEditVisible;
    public final boolean isShareVisible;

    public ElvoLiaButtonsState(boolean isConvertVisible, boolean isEditVisible, boolean isShareVisible) {
        this.isConvertVisible = isConvertVisible;
        this.isEditVisible = isEditVisible;
        this.isShareVisible = isShareVisible;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElvoLiaButtonsState)) {
            return false;
        }
        ElvoLiaButtonsState elvoLiaButtonsState = (ElvoLiaButtonsState) obj;
        if (this.isConvertVisible != elvoLiaButtonsState.isConvertVisible || this.isEditVisible != elvoLiaButtonsState.isEditVisible || this.isShareVisible != elvoLiaButtonsState.isShareVisible) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Mixes the Boolean.hashCode constants (1231 for true, 1237 for false) with 31, e.g. all
        // true gives (1231*31+1231)*31+1231 = 1222383.
        return ((((this.isConvertVisible ? 1231 : 1237) * 31) + (this.isEditVisible ? 1231 : 1237)) * 31) + (this.isShareVisible ? 1231 : 1237);
    }

    public final String toString() {
        return "ElvoLiaButtonsState(isConvertVisible=" + this.isConvertVisible + ", isEditVisible=" + this.isEditVisible + ", isShareVisible=" + this.isShareVisible + ")";
    }
}
