/*
 * DiffUtil rules for help Items: two entries are the same row when their questions are equal, and
 * that row needs no rebind when the Items are equal as a whole.
 */
package app.ui.adapters;

import androidx.recyclerview.widget.DiffUtil;

import com.evlanix.photos.android.user.data.model.remote.help.Item;

import kotlin.jvm.internal.Intrinsics;

public final class HelpItemDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areItemsTheSame(Object oldObj, Object newObj) {
        Item item = (Item) oldObj;
        Item newItem = (Item) newObj;
        Intrinsics.checkNotNullParameter(item, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // The question acts as the identity key, so two Items with the same question count as one
        // row even when their answers differ, and areContentsTheSame then triggers a rebind.
        return Intrinsics.areEqual(item.getQuestion(), newItem.getQuestion());
    }

    @Override
    public boolean areContentsTheSame(Object oldObj, Object newObj) {
        Item item = (Item) oldObj;
        Item newItem = (Item) newObj;
        Intrinsics.checkNotNullParameter(item, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(item, newItem);
    }
}
