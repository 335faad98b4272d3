/*
 * ListAdapter that shows each help Item's question as a row and, on tap, passes that Item's answer
 * to the clickEvents callback through HelpAnswerAction. Rows come from the list handed to
 * ListAdapter's submitList. HelpItemDiffCallback decides which rows changed between lists, and the
 * nested HelpViewHolder only carries the row's FaqItemBinding.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FaqItemBinding;


import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.data.model.remote.help.Item;

import app.click.ActionClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class HelpAdapter extends ListAdapter {
    public final Function1<String, Unit> clickEvents;

    public HelpAdapter(Function1<String, Unit> clickEvents) {
        // The diff callback matches rows by question text and then compares whole Items, so only
        // rows whose content changed are rebound.
        super(new HelpItemDiffCallback());
        this.clickEvents = clickEvents;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HelpViewHolder helpViewHolder = (HelpViewHolder) holder;
        Item helpItem = (Item) getItem(position);
        Intrinsics.checkNotNullExpressionValue(helpItem, "helpItem");
        // The question is written straight to the TextView, not through a binding variable.
        helpViewHolder.binding.faqNameText.setText(helpItem.getQuestion());
        helpViewHolder.binding.executePendingBindings();
        View root = helpViewHolder.binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "holder.binding.root");
        HelpAnswerAction helpAnswerAction = new HelpAnswerAction(this, helpItem);
        // A fresh listener on each bind ties the click to the Item now at this position, not to
        // the one a recycled row showed earlier.
        root.setOnClickListener(new ActionClickListener(helpAnswerAction));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        HelpViewHolder.Companion companion = HelpViewHolder.companion;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        FaqItemBinding binding = (FaqItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.help_item, parent, false, null);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater, parent, false)");
        return new HelpViewHolder(binding);
    }

    public static final class HelpViewHolder extends RecyclerView.ViewHolder {
        public static final Companion companion = new Companion();
        public final FaqItemBinding binding;

        public HelpViewHolder(FaqItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public static final class Companion {
        }
    }
}
