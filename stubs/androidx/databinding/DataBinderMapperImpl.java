// Stands in for androidx.databinding.DataBinderMapperImpl, which the data binding compiler generates to join
// the app's own mapper (com.evlanix.photos.android.DataBinderMapperImpl, loaded by name) to the runtime.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.evlanix.photos.android");
    }
}
