/*
 * Merges several LiveData sources into one LiveData that emits a list with the latest value of
 * each source at that source's index. The list is republished whenever any source changes.
 */
package app.common;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Publishes the latest value of every source as one list, in source order.
 */
public final class CombinedLiveData extends MediatorLiveData<List<Object>> {
   public final ArrayList values;

   public CombinedLiveData(LiveData<?>... sources) {
      // The list is pre-filled with nulls so set(position, ...) works before every source has
      // emitted; a silent source shows as null.
      ArrayList initialValues = new ArrayList(sources.length);
      int count = sources.length;

      for(int i = 0; i < count; ++i) {
         initialValues.add(null);
      }

      this.values = initialValues;
      count = sources.length;

      for(int index = 0; index < count; ++index) {
         final int position = index;
         LiveData source = sources[index];
         this.addSource(source, new Observer() {
            @Override
            public final void onChanged(Object value) {
               CombinedLiveData.this.values.set(position, value);
               ArrayList current = CombinedLiveData.this.values;
               // The same list instance is published on every change, so a previously received
               // list also reflects later updates.
               CombinedLiveData.this.setValue(current);
            }
         });
      }

   }
}
