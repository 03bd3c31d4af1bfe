/*
 * Fork-join completer that walks a tree of nodes, giving each task its node and a starting offset.
 * While the node's q() is non-zero, it forks a child task for every index below q()-1 and
 * continues the loop itself with the task for the last index. When q() reaches zero it calls a()
 * on that task and propagates completion.
 */
package j$.util.stream;

import java.util.concurrent.CountedCompleter;

abstract class y1_2 extends CountedCompleter {
    protected final G0_2 a;
    protected final int b;

    abstract void a();

    y1_2(G0_2 node) {
        this.a = node;
        this.b = 0;
    }

    y1_2(y1_2 parent, G0_2 node, int offset) {
        super(parent);
        this.a = node;
        this.b = offset;
    }

    @Override
    public final void compute() {
        y1_2 task = this;
        while (task.a.q() != 0) {
            // q() tasks eventually report to this one, so a pending count of q()-1 lets the final
            // arrival complete it instead of decrementing.
            task.setPendingCount(task.a.q() - 1);
            int i = 0;
            int size = 0;
            // Fork a child task for every child but the last; the last one is handled by this thread.
            for (; i < task.a.q() - 1; i++) {
                int childOffset = task.b + size;
                // Every task in the tree must be an x1_2; its c field decides which accessor
                // fetches child i.
                x1_2 current = (x1_2) task;
                x1_2 child;
                switch (current.c) {
                    case 0:
                        child = new x1_2(current, ((F0_2) current.a).a_7(i), childOffset);
                        break;
                    default:
                        child = new x1_2(current, current.a.a(i), childOffset);
                        break;
                }
                // Offsets grow by the count of each earlier child, e.g. offset 10 with child
                // counts 3 and 4 gives offsets 10, 13 and 17.
                size = (int) (size + child.a.count());
                child.fork();
            }
            int lastOffset = task.b + size;
            x1_2 current = (x1_2) task;
            switch (current.c) {
                case 0:
                    task = new x1_2(current, ((F0_2) current.a).a_7(i), lastOffset);
                    continue;
                default:
                    task = new x1_2(current, current.a.a(i), lastOffset);
                    continue;
            }
        }
        // Reached only once the node's q() is zero.
        task.a();
        task.propagateCompletion();
    }
}
