package app.ui.adapters;

import androidx.recyclerview.widget.DiffUtil;

import com.evlanix.photos.android.user.data.model.remote.help.Item;

import tl.l_2;

/**
 * Diff rules for help items. b compares questions only, while a compares whole items. Two items
 * with the same question but different answers therefore match in b but not in a.
 */
public final class HelpItemDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean b(Object oldObj, Object newObj) {
        Item item = (Item) oldObj;
        Item newItem = (Item) newObj;
        l_2.f(item, "oldItem");
        l_2.f(newItem, "newItem");
        return l_2.a(item.getQuestion(), newItem.getQuestion());
    }

    @Override
    public boolean a(Object oldObj, Object newObj) {
        Item item = (Item) oldObj;
        Item newItem = (Item) newObj;
        l_2.f(item, "oldItem");
        l_2.f(newItem, "newItem");
        return l_2.a(item, newItem);
    }
}
