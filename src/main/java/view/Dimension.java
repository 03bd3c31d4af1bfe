/*
 * Size along one axis: either a positive pixel value (Px) or Undefined, whose text form is
 * "Dimension.Undefined". Px equality, hashing and text form use only its value.
 */
package view;

public abstract class Dimension {

    public static final class Px extends Dimension {
        public final int value;

        public Px(int value) {
            this.value = value;
            // Zero and negative values throw, so any Px that is returned holds at least 1.
            if (value <= 0) {
                throw new IllegalArgumentException("px must be > 0.");
            }
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof Px) && this.value == ((Px) obj).value;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The hash is the pixel value itself, consistent with equals comparing only value.
            return this.value;
        }

        @Override
        public final String toString() {
            return String.valueOf(this.value);
        }
    }

    public static final class Undefined extends Dimension {
        public static final Undefined INSTANCE = new Undefined();

        @Override
        public final String toString() {
            return "Dimension.Undefined";
        }
    }
}
