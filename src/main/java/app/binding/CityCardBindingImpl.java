/*
 * Binds a city card layout to SettingsItemBinding and drives one value. setText stores a string,
 * marks bit 0x1 dirty and requests a rebind; invalidateAll marks bit 0x2. executeBindings then
 * passes the start icon view and the string to GlideImageLoader.loadImageIfOnline whenever either
 * bit is set.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class CityCardBindingImpl extends SettingsItemBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.city, 2);
    sViewsWithIds.put(R.id.loc_icon, 3);
    sViewsWithIds.put(R.id.city_text, 4);
    sViewsWithIds.put(R.id.border_video, 5);
  }

  public CityCardBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }
  private CityCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        );
    // Slots 0 and 1 have no id entry, so they are found by their view tags, which are cleared here
    // for the start icon and the card root.
    this.mStartIcon.setTag(null);
    ((androidx.cardview.widget.CardView) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public final void setText(String Text) {
    this.mText = Text;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // 5 is the property id sent to callbacks registered for property changes.
    notifyPropertyChanged(5);
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing the flags under the lock means a setText arriving during the load
      // marks the binding dirty again instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String text = mText;

    // Mask 0x3 covers the text bit 0x1 and the invalidateAll bit 0x2. After construction
    // dirtyFlags is 0x2, and 0x2 & 0x3 is nonzero, so the load runs even if setText was never
    // called.
    if ((dirtyFlags & 0x3L) != 0) {
      imageloader.GlideImageLoader.loadImageIfOnline(this.mStartIcon, text);
    }
  }
  public long mDirtyFlags = 0xffffffffffffffffL;
}
