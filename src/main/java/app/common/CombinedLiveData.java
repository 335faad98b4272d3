package app.common;

import java.util.ArrayList;
import java.util.List;

import livedata.SourceMediator;
import livedata.ValueObserver;

/**
 * Publishes the latest value of every source as one list, in source order.
 */
public final class CombinedLiveData extends SourceMediator<List<Object>> {
   public final ArrayList values;

   public CombinedLiveData(androidx.lifecycle.o_2<?>... sources) {
      // One null slot per source is filled in first, so set(position, value) works before every
      // source has emitted. Sources that have not emitted yet stay null in the published list.
      ArrayList initialValues = new ArrayList(sources.length);
      int count = sources.length;

      for(int i = 0; i < count; ++i) {
         initialValues.add(null);
      }

      this.values = initialValues;
      count = sources.length;

      for(int index = 0; index < count; ++index) {
         final int position = index;
         androidx.lifecycle.o_2 source = sources[index];
         this.addSource(source, new ValueObserver() {
            @Override
            public final void onChanged(Object value) {
               // The same list instance is published on every change, with only the changed
               // position overwritten.
               CombinedLiveData.this.values.set(position, value);
               ArrayList current = CombinedLiveData.this.values;
               CombinedLiveData.this.setValue(current);
            }
         });
      }

   }
}
