/*
 * RecyclerView adapter showing one row per shared file item, labelled with its creation date.
 * onCreateViewHolder inflates a data-bound row layout into a SharedItemViewHolder.
 * onBindViewHolder writes the trimmed date and attaches a SharedItemClickListener to the row's
 * icon. That listener reads sharedItems and viewModel straight from this adapter and calls
 * onDataChanged, so all three share the selection state.
 */
package app.sharedfiles.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.TextImageItemBinding;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.sharedFiles.viewModel.SharedFilesViewModel;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

import sharing.SharedFileItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SharedItemsAdapter extends RecyclerView.Adapter {
    /**
     * Stored as passed without a copy; the item count and every position come directly from this
     * list.
     */
    public final List<SharedFileItem> sharedItems;
    public final Function0<Unit> onDataChanged;
    public final SharedFilesViewModel viewModel;
    public final Function1<String, Unit> onItemClick;

    /**
     * sharedItems and viewModel fail fast when null; both callbacks are stored without a check
     * here.
     */
    public SharedItemsAdapter(List<SharedFileItem> list, Function0<Unit> function0, SharedFilesViewModel sharedFilesViewModel, Function1<? super String, Unit> function1) {
        super();
        Intrinsics.checkNotNullParameter(list, "sharedItems");
        Intrinsics.checkNotNullParameter(sharedFilesViewModel, "viewModel");
        this.sharedItems = list;
        this.onDataChanged = function0;
        this.viewModel = sharedFilesViewModel;
        this.onItemClick = (Function1<String, Unit>) function1;
    }

    @Override
    public final int getItemCount() {
        return this.sharedItems.size();
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        SharedItemViewHolder sharedItemViewHolder = (SharedItemViewHolder) holder;
        SharedFileItem sharedFileModel = this.sharedItems.get(i);
        Function1<String, Unit> function1 = this.onItemClick;
        Intrinsics.checkNotNullParameter(sharedFileModel, "sharedItem");
        // Binding throws if the stored onItemClick is null.
        Intrinsics.checkNotNullParameter(function1, "onClick");
        String creationDate = sharedFileModel.creationDate;
        // Removes a trailing ".0", so a value ending in "12:30:45.0" is shown as "12:30:45"; other
        // values are shown unchanged.
        if (StringsKt.endsWith(creationDate, ".0", false)) {
            creationDate = creationDate.substring(0, creationDate.length() - 2);
            Intrinsics.checkNotNullExpressionValue(creationDate, "this as java.lang.String…ing(startIndex, endIndex)");
        }
        sharedItemViewHolder.binding.label.setText(creationDate);
        // Makes the data-binding changes take effect at once, before the holder is displayed.
        sharedItemViewHolder.binding.executePendingBindings();

        // A new listener is created on each bind, capturing the current position i and replacing
        // any listener left from an earlier bind of a recycled holder.
        sharedItemViewHolder.binding.icon.setOnClickListener(new SharedItemClickListener(this, i));

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        SharedItemViewHolder.Companion companion = SharedItemViewHolder.companion;
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        TextImageItemBinding textImageItemBinding = (TextImageItemBinding) DataBindingUtil.inflate(from, R.layout.sharedbyme_listitem, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(textImageItemBinding, "inflate(layoutInflater, parent, false)");
        return new SharedItemViewHolder(textImageItemBinding);
    }

    public static final class SharedItemViewHolder extends RecyclerView.ViewHolder {
        public static final Companion companion = new Companion();
        public final TextImageItemBinding binding;

        public SharedItemViewHolder(TextImageItemBinding textImageItemBinding) {
            super(textImageItemBinding.getRoot());
            this.binding = textImageItemBinding;
        }

        public static final class Companion {
        }
    }
}
