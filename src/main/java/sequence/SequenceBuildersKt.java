/*
 * Turns an iterator into an ItemSequence whose iterator() returns that same iterator. It is
 * wrapped in OnceOnlySequence unless it already is one, which avoids double wrapping.
 */
package sequence;

import java.util.Iterator;

abstract class SequenceBuildersKt extends SequenceBuildersBase {
    public static ItemSequence asSequence(final Iterator it) {
        runtime.NullChecks.checkParameterNotNull(it, "<this>");
        return constrainOnce(new ItemSequence() {
            @Override
            public Iterator iterator() {
                return it;
            }
        });
    }

    public static final ItemSequence constrainOnce(ItemSequence source) {
        runtime.NullChecks.checkParameterNotNull(source, "<this>");
        return source instanceof OnceOnlySequence ? source : new OnceOnlySequence(source);
    }
}
