package app.layout;

/**
 * Holds a value, starting at zero, and a function from the value type to itself.
 */
public final class LazyValue<T> {

    public final tb.l_2<T, T> transform;
    public T value;

    public LazyValue(tb.l_2 function1) {
        // The initial value is an Integer 0, whatever T is.
        Integer initial = 0;
        this.value = (T) initial;
        this.transform = function1;
    }

}
