package app.editor;

import android.view.View;

import tl.l_2;

/**
 * Passes the chosen emoji to the dialog's listener, if one is set, then calls D0 whether or not a
 * listener exists.
 */
public final class ItemClickListener implements View.OnClickListener  {

	 @Override
	public final void onClick(View view) {
		 EmojiStickerDialog myThis = adapter;
		 EmojiStickerDialog.EmojiAdapter.EmojiViewHolder holder = this.holder;
		 l_2.f(myThis, "this$0");
		 l_2.f(holder, "this$1");
		 EmojiStickerDialog.EmojiSelectListener listener = myThis.listener;
		 if (listener != null) {
			 // The emoji is taken from the shared emojiList using a value read from the holder
			 // when clicked.
			 listener.onEmojiSelected(EmojiStickerDialog.emojiList.get(holder.g()));
		 }

		 myThis.D0();
		 return;
	}

	public ItemClickListener(EmojiStickerDialog adapter, EmojiStickerDialog.EmojiAdapter.EmojiViewHolder holder) {
		 this.adapter = adapter;
		 this.holder = holder;
	}

	 public final EmojiStickerDialog adapter;
	 public final EmojiStickerDialog.EmojiAdapter.EmojiViewHolder holder;
}
