/*
 * RecyclerView holder that keeps the inflated ImageSelectBaseBinding and uses its root view as the
 * item view. The Companion object has no members.
 */
package app.share.pager;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ImageSelectBaseBinding;

public final class ShareItemViewHolder extends RecyclerView.ViewHolder {
    public static final CompanionObject Companion = new CompanionObject();
    public final ImageSelectBaseBinding binding;

    public ShareItemViewHolder(ImageSelectBaseBinding binding) {
        // The binding must already be inflated, since its root becomes the holder's itemView.
        super(binding.getRoot());
        this.binding = binding;
    }

    public static final class CompanionObject {
    }
}
