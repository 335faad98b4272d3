package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FaqItemBinding;

import am.d_2;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.data.model.remote.help.Item;

import app.util.o_2;

import listener.ActionClickListener;

import tl.l_2;

import x3.j_2;

/**
 * List adapter for help questions. Each row shows a question, and tapping it sends that item's
 * answer to clickEvents.
 */
public final class HelpAdapter extends ListAdapter {
    public final d_2<o_2> clickEvents;

    public HelpAdapter(d_2<o_2> clickEvents) {
        // With the diff callback, list updates rebind only rows that no longer match by question
        // or by full item.
        super(new HelpItemDiffCallback());
        this.clickEvents = clickEvents;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HelpViewHolder helpViewHolder = (HelpViewHolder) holder;
        Item helpItem = (Item) getItem(position);
        l_2.e(helpItem, "helpItem");
        helpViewHolder.binding.faqNameText.setText(helpItem.getQuestion());
        helpViewHolder.binding.d();
        View root = helpViewHolder.binding.e;
        l_2.e(root, "holder.binding.root");
        HelpAnswerAction helpAnswerAction = new HelpAnswerAction(this, helpItem);
        // The click action is recreated on each bind, so a recycled row answers with the item it
        // currently shows.
        root.setOnClickListener(new ActionClickListener(helpAnswerAction));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        l_2.f(parent, "parent");
        HelpViewHolder.Companion companion = HelpViewHolder.companion;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int flags = FaqItemBinding.NO_INCLUDE_ID;
        DataBinderMapperImpl mapper = x3.f_2.a;
        FaqItemBinding binding = (FaqItemBinding) j_2.f(inflater, R.layout.help_item, parent, false, null);
        l_2.e(binding, "inflate(layoutInflater, parent, false)");
        return new HelpViewHolder(binding);
    }

    /**
     * Row holder for one help item. It keeps the inflated binding so each bind can set the
     * question text directly. Its Companion holds no state.
     */
    public static final class HelpViewHolder extends RecyclerView.ViewHolder {
        public static final Companion companion = new Companion();
        public final FaqItemBinding binding;

        public HelpViewHolder(FaqItemBinding binding) {
            super(binding.e);
            this.binding = binding;
        }

        public static final class Companion {
        }
    }
}
