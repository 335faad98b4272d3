/*
 * Click action for one help row that reads the Item's answer, forwards it to the owning
 * HelpAdapter's clickEvents callback and returns Unit.
 */
package app.ui.adapters;

import com.evlanix.photos.android.user.data.model.remote.help.Item;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HelpAnswerAction extends Lambda implements Function0 {

   public final HelpAdapter adapter;
   public final Item item;

   public HelpAnswerAction(HelpAdapter adapter, Item item) {
      super(0);
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public final Object invoke() {
      Function1 clickEvents = this.adapter.clickEvents;
      String answer = this.item.getAnswer();
      // A null answer throws NullPointerException here, so the callback only ever receives a
      // non-null string.
      Intrinsics.checkNotNull(answer);
      clickEvents.invoke(answer);
      return Unit.INSTANCE;
   }
}
