/*
 * Pairs a path with a result string, mapped from an XML element named item whose path and result
 * attributes are both optional, and passed between Android components as a Parcelable.
 * writeToParcel writes path then result, and the creator reads them back in that same order.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import kotlin.jvm.internal.Intrinsics;

@Root(name = "item")
public final class ResultItem implements Parcelable {
  @Attribute(name = "path",required = false)
  public String path;
  @Attribute(name = "result",required = false)
  public String result;

  public static final Creator<ResultItem> CREATOR = new ResultItemCreator();

  /**
   * The no-argument form starts both values as empty strings, while the two-argument form stores
   * whatever it gets, null included.
   */
  public ResultItem() {
    this.path = "";
    this.result = "";
  }

  @NotNull
  public String toString() {
    return "Items(path=" + this.path + ", result=" + this.result + ')';
  }

  public ResultItem(String path, String result) {
    this.path = path;
    this.result = result;
  }

  public int describeContents() {
    return 0;
  }

  public boolean equals(@Nullable Object other) {
    if (this == other) return true;
    if (!(other instanceof ResultItem)) return false;
    ResultItem that = (ResultItem) other;
    if (!Intrinsics.areEqual(this.path, that.path)) return false;
    if (!Intrinsics.areEqual(this.result, that.result)) return false;
    return true;
  }

  public int hashCode() {
    var result =   this.path == null? 0 : this.path.hashCode();
    result = result * 31 + (this.result == null? 0 : this.result.hashCode());
    return result;
  }

  public void writeToParcel(@NotNull Parcel parcel, int flags) {
    Intrinsics.checkNotNullParameter(parcel, "out");
    parcel.writeString(this.path);
    parcel.writeString(this.result);
  }

  public final static class ResultItemCreator implements Creator {
    @Override
    public Object createFromParcel(@NotNull Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      // Java evaluates arguments left to right, so the first readString fills path and the second
      // fills result, mirroring writeToParcel; either may be null.
      return new ResultItem(parcel.readString(), parcel.readString());
    }

    @Override
    public Object[] newArray(int size) {
      return new ResultItem[size];
    }
  }
}
