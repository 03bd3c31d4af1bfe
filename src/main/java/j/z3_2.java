/*
 * Int-specialised spliterator that builds on C3_2 with slice bounds sliceStart and sliceEnd. Its
 * Consumer methods hand off to static helpers in j$.util.o_2. a() wraps a given spliterator in a
 * new z3_2 with the passed bounds, and b() supplies a new y3_2(0).
 */
package j$.util.stream;

import j$.util.Spliterator;

import java.util.function.Consumer;

final class z3_2 extends C3_2 implements Spliterator.OfInt {
    @Override
    public final void forEachRemaining(Consumer consumer) {
        j$.util.o_2.b(this, consumer);
    }

    @Override
    public final boolean tryAdvance(Consumer consumer) {
        return j$.util.o_2.g(this, consumer);
    }

    public z3_2(j$.util.M_2 spliterator, long sliceStart, long sliceEnd) {
        super(spliterator, sliceStart, sliceEnd);
    }

    public z3_2(Spliterator spliterator, long sliceStart, long sliceEnd, long start, long end) {
        super(spliterator, sliceStart, sliceEnd, start, end);
    }

    @Override
    protected final Spliterator a(Spliterator spliterator, long sliceStart, long sliceEnd, long start, long end) {
        // The spliterator passed in must be an OfInt, or this cast fails.
        Spliterator.OfInt ofInt = (Spliterator.OfInt) spliterator;
        return new z3_2(ofInt, sliceStart, sliceEnd, start, end);
    }

    @Override
    protected final Object b() {
        return new y3_2(0);
    }
}
