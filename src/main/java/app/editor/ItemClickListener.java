package app.editor;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the chosen emoji to the dialog's listener, if one is set, then dismisses the dialog whether or not a
 * listener exists.
 */
public final class ItemClickListener implements View.OnClickListener  {

	 @Override
	public final void onClick(View view) {
		 EmojiStickerDialog dialog = adapter;
		 EmojiStickerDialog.EmojiAdapter.EmojiViewHolder holder = this.holder;
		 Intrinsics.checkNotNullParameter(dialog, "this$0");
		 Intrinsics.checkNotNullParameter(holder, "this$1");
		 EmojiStickerDialog.EmojiSelectListener listener = dialog.getListener();
		 if (listener != null) {
			 // The emoji is taken from the shared emojiList using a value read from the holder
			 // when clicked.
			 listener.onEmojiSelected(EmojiStickerDialog.emojiList.get(holder.getAdapterPosition()));
		 }

		 dialog.dismiss();
		 return;
	}

	public ItemClickListener(EmojiStickerDialog adapter, EmojiStickerDialog.EmojiAdapter.EmojiViewHolder holder) {
		 this.adapter = adapter;
		 this.holder = holder;
	}

	 public final EmojiStickerDialog adapter;
	 public final EmojiStickerDialog.EmojiAdapter.EmojiViewHolder holder;
}
