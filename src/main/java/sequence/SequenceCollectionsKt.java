/*
 * Copies a sequence's items into collections. toCollection drains one iterator into any
 * destination. toMutableList does the same into a new ArrayList, and toList hands that list to
 * ListOps.optimizeReadOnlyList.
 */
package sequence;

import collections.ListOps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

abstract class SequenceCollectionsKt extends SequenceCollectionsBase {
    public static final Collection toCollection(ItemSequence source, Collection collection) {
        runtime.NullChecks.checkParameterNotNull(source, "<this>");
        runtime.NullChecks.checkParameterNotNull(collection, "destination");
        // Takes the sequence's iterator once and drains it in order, so a once-only sequence is
        // used up by this call.
        Iterator it = source.iterator();
        while (it.hasNext()) {
            collection.add(it.next());
        }
        return collection;
    }

    public static List toList(ItemSequence source) {
        runtime.NullChecks.checkParameterNotNull(source, "<this>");
        return ListOps.optimizeReadOnlyList(toMutableList(source));
    }

    public static final List toMutableList(ItemSequence source) {
        runtime.NullChecks.checkParameterNotNull(source, "<this>");
        return (List) toCollection(source, new ArrayList());
    }
}
