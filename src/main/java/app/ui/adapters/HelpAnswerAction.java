package app.ui.adapters;

import com.evlanix.photos.android.user.data.model.remote.help.Item;

import app.util.o_2;

import tl.l_2;
import tl.m_2;

/**
 * Tap action for one help row. It reads the item's answer and passes it to the adapter's
 * clickEvents callback.
 */
public final class HelpAnswerAction extends m_2 implements sl.a_2 {

   public final HelpAdapter adapter;
   public final Item item;

   public HelpAnswerAction(HelpAdapter adapter, Item item) {
      super(0);
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public final Object f() {
      sl.l_2 clickEvents = (sl.l_2) this.adapter.clickEvents;
      String answer = this.item.getAnswer();
      l_2.c(answer);
      clickEvents.c(answer);
      return o_2.a;
   }
}
