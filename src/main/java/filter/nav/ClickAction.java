/*
 * One click listener type serves two callers, and kind chooses what a click does. Kind 0 passes
 * the stored SearchResult to the stored callback, as CityAdapter rows set it up. Any other kind
 * treats first and second as a StickerDialog and one of its option holders. Because first and
 * second are untyped, each caller must pass the pair its kind expects, or the casts in onClick
 * throw.
 */
package filter.nav;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.filters.SearchResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import app.editor.BitmapTarget;
import app.editor.StickerDialog;

public final class ClickAction implements android.view.View.OnClickListener{

    public final Object first, second;
    public final int kind;

    public ClickAction(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                final Function1 onClick = (Function1)first;
                final SearchResult city = (SearchResult)second;
                Intrinsics.checkNotNullParameter(onClick, "$onClick");
                Intrinsics.checkNotNullParameter(city, "$city");
                onClick.invoke(city);
                break;

            // Any other kind: first is a StickerDialog and second is its option view holder.
            default:
                StickerDialog fragment = (StickerDialog)first;
                RecyclerView.ViewHolder holder = (StickerDialog.OptionsAdapter.OptionViewHolder)second;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                // When the dialog has a listener, the image source at the holder's adapter
                // position is loaded as a bitmap into a BitmapTarget for the dialog. The dialog is
                // dismissed whether or not a listener is set.
                if (fragment.listener != null) {
                    RequestBuilder<Bitmap> bitmapRequest = Glide.with(fragment.requireContext()).asBitmap();
                    RequestBuilder<Bitmap> request = bitmapRequest.load(StickerDialog.IMAGE_SOURCES[holder.getAdapterPosition()]);
                    request.into(new BitmapTarget(fragment));
                }
                fragment.dismiss();
                break;
        }
    }
}
