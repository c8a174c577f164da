/*
 * Holds a list of ReactionChipModel chips plus their keys in the same order, built once in the
 * constructor. Equality, hashing and toString depend only on chips.
 */
package app.chat.ui2;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.collections.CollectionsKt;

public final class ReactionLayoutModel {
    public final ArrayList chipLabels;
    public final ArrayList chips;

    public ReactionLayoutModel(ArrayList arrayList) {
        this.chips = arrayList;
        // Capacity starts at the chips count. The key list is a snapshot taken here, so later
        // changes to the chips list are not reflected in chipLabels.
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(((ReactionChipModel) it.next()).getKey());
        }
        this.chipLabels = arrayList2;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReactionLayoutModel)) {
            return false;
        }
        ReactionLayoutModel reactionLayoutModel = (ReactionLayoutModel) obj;
        // chipLabels takes no part in equality because it is derived from chips.
        if (this.chips.equals(reactionLayoutModel.chips)) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.chips.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "ReactionLayoutModel(chips=" + this.chips + ")";
    }
}
