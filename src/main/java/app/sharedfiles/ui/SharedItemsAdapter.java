package app.sharedfiles.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.TextImageItemBinding;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.sharedFiles.viewModel.SharedFilesViewModel;

import dm.k_2;

import app.util.o_2;

import java.util.List;

import sharing.SharedFileItem;

import sl.a_2;
import sl.l_2;

import x3.j_2;

/**
 * Keeps the given list by reference, not by copy. The item count and bound rows always reflect
 * that same list.
 */
public final class SharedItemsAdapter extends RecyclerView.Adapter {
    public final List<SharedFileItem> sharedItems;
    public final a_2<o_2> onDataChanged;
    public final SharedFilesViewModel viewModel;
    public final l_2<String, o_2> onItemClick;

    public SharedItemsAdapter(List<SharedFileItem> list, a_2<o_2> function0, SharedFilesViewModel sharedFilesViewModel, l_2<? super String, o_2> function1) {
        super();
        tl.l_2.f(list, "sharedItems");
        tl.l_2.f(sharedFilesViewModel, "viewModel");
        this.sharedItems = list;
        this.onDataChanged = function0;
        this.viewModel = sharedFilesViewModel;
        this.onItemClick = (l_2<String, o_2>) function1;
    }

    @Override
    public final int getItemCount() {
        return this.sharedItems.size();
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // This cast holds only because onCreateViewHolder always returns this holder type.
        SharedItemViewHolder sharedItemViewHolder = (SharedItemViewHolder) holder;
        SharedFileItem sharedFileModel = this.sharedItems.get(i);
        l_2<String, o_2> function1 = this.onItemClick;
        tl.l_2.f(sharedFileModel, "sharedItem");
        tl.l_2.f(function1, "onClick");
        String str = sharedFileModel.creationDate;
        // The cut removes exactly two characters, the length of ".0". For example, "12:30:45.0"
        // shows as "12:30:45". Shorter strings that fail the check are shown unchanged.
        if (k_2.T(str, ".0")) {
            str = str.substring(0, str.length() - 2);
            tl.l_2.e(str, "this as java.lang.String…ing(startIndex, endIndex)");
        }
        sharedItemViewHolder.binding.label.setText(str);
        sharedItemViewHolder.binding.d();

        // A new listener is made on each bind, so a recycled view reports its current position,
        // not a stale one.
        sharedItemViewHolder.binding.icon.setOnClickListener(new SharedItemClickListener(this, i));

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        tl.l_2.f(viewGroup, "parent");
        SharedItemViewHolder.Companion companion = SharedItemViewHolder.companion;
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        int i2 = TextImageItemBinding.NO_FLAGS;
        DataBinderMapperImpl dataBinderMapperImpl = x3.f_2.a;
        // Inflated with attachToParent false because RecyclerView attaches item views itself.
        // Attaching here as well would add the view twice.
        TextImageItemBinding textImageItemBinding = (TextImageItemBinding) j_2.f(from, R.layout.sharedbyme_listitem, viewGroup, false, null);
        tl.l_2.e(textImageItemBinding, "inflate(layoutInflater, parent, false)");
        return new SharedItemViewHolder(textImageItemBinding);
    }

    public static final class SharedItemViewHolder extends RecyclerView.ViewHolder {
        public static final Companion companion = new Companion();
        public final TextImageItemBinding binding;

        public SharedItemViewHolder(TextImageItemBinding textImageItemBinding) {
            super(textImageItemBinding.e);
            this.binding = textImageItemBinding;
        }

        public static final class Companion {
        }
    }
}
