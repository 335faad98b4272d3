/*
 * Carries one media item's metadata: identity, file details, location, device and server paths,
 * upload and download state, and selection flags. md5 and header are fixed at construction, while
 * every other field is public and reassignable, so callers update state in place. The full
 * constructor takes all 32 values and rejects a null md5, header or name; the mask constructor
 * fills defaults by bit and then delegates to it. equals and hashCode cover all 32 fields, so two
 * items match only when every value, isSelected and progress included, is the same.
 */
package app.media;

import com.evlanix.photos.android.upload.data.model.UploadStatus;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaInfo {

  /**
   * Set once in the constructor and required non-null there; together with header these are the
   * only fields that cannot be reassigned.
   */
  public final String md5;
  public final String header;
  public int mediaType;
  @Nullable
  public String uri;
  @Nullable
  public String bucketId;
  @NotNull
  public String name;
  public long size;
  @Nullable
  public Long creationDate;
  @Nullable
  public String latitude;
  @Nullable
  public String longitude;
  @Nullable
  public String city;
  /**
   * The mask constructor always leaves this null; only the full constructor or a later assignment
   * can set it.
   */
  @Nullable
  public String address;
  public boolean isFav;
  @Nullable
  public Long duration;
  @Nullable
  public String saveTime;
  @Nullable
  public String serverPath;
  @Nullable
  public String uniqueId;
  @Nullable
  public String deviceId;
  public boolean thumbExists;
  @Nullable
  public String mediaPath;
  @Nullable
  public String mimeType;
  @Nullable
  public String os;
  @Nullable
  public String lmd;
  /**
   * Becomes true, not false, when the mask constructor's bit 0x800000 is set.
   */
  public boolean isUploaded;
  public boolean isPresentInDevice;
  /**
   * The mask constructor always sets this and isDownloaded to false.
   */
  public boolean isSelected;
  /**
   * Compared with Location.equals and hashed with Location.hashCode, so its nine address parts
   * take part in this object's equality.
   */
  @Nullable
  public Location location;
  public boolean isDownloaded;
  /**
   * The mask constructor sets this to UploadStatus.NONE only when bit 0x10000000 is set, and to
   * null otherwise.
   */
  @Nullable
  public UploadStatus uploadStatus;
  /**
   * Null unless set; the mask constructor gives 0 only when bit 0x20000000 is set.
   */
  @Nullable
  public Integer progress;
  @Nullable
  public String videoData;

  @Nullable
  public String photoType;

  public MediaInfo(
          @NotNull String md5,
          @NotNull String header,
          int mediaType, @Nullable String uri,
          @Nullable String bucketId,
          @NotNull String name,
          long size,
          @Nullable Long creationDate,
          @Nullable String latitude,
          @Nullable String longitude,
          @Nullable String city,
          @Nullable String address,
          boolean isFav,
          @Nullable Long duration,
          @Nullable String saveTime,
          @Nullable String serverPath,
          @Nullable String uniqueId,
          @Nullable String deviceId,
          boolean thumbExists,
          @Nullable String mediaPath,
          @Nullable String mimeType,
          @Nullable String os,
          @Nullable String lmd,
          boolean isUploaded,
          boolean isPresentInDevice,
          boolean isSelected,
          @Nullable Location location,
          boolean isDownloaded,
          @Nullable UploadStatus uploadStatus,
          @Nullable Integer progress,
          @Nullable String videoData,
          @Nullable String photoType
  ) {
    super();
    // These three checks throw before any field is assigned when md5, header or name is null;
    // every other argument may be null, including wrapper values such as creationDate and
    // progress.
    Intrinsics.checkNotNullParameter(md5, "md5");Intrinsics.checkNotNullParameter(header, "header");Intrinsics.checkNotNullParameter(name, "name");
    this.md5 = md5;
    this.header = header;
    this.mediaType = mediaType;
    this.uri = uri;
    this.bucketId = bucketId;
    this.name = name;
    this.size = size;
    this.creationDate = creationDate;
    this.latitude = latitude;
    this.longitude = longitude;
    this.city = city;
    this.address = address;
    this.isFav = isFav;
    this.duration = duration;
    this.saveTime = saveTime;
    this.serverPath = serverPath;
    this.uniqueId = uniqueId;
    this.deviceId = deviceId;
    this.thumbExists = thumbExists;
    this.mediaPath = mediaPath;
    this.mimeType = mimeType;
    this.os = os;
    this.lmd = lmd;
    this.isUploaded = isUploaded;
    this.isPresentInDevice = isPresentInDevice;
    this.isSelected = isSelected;
    this.location = location;
    this.isDownloaded = isDownloaded;
    this.uploadStatus = uploadStatus;
    this.progress = progress;
    this.videoData = videoData;
    this.photoType = photoType;
  }

  public int hashCode() {
    // Seeds with the md5 hash and, for each later field in declaration order, multiplies by 31 and
    // adds its hash, taking 0 for null; a change to the field list needs matching changes here, in
    // equals and in toString. Because most fields are reassignable, the result changes whenever
    // any of them does.
    var result = this.md5.hashCode();
    result = result * 31 + this.header.hashCode();
    result = result * 31 + Integer.hashCode(this.mediaType);
    result = result * 31 + (this.uri == null ? 0 : this.uri.hashCode());
    result = result * 31 + (this.bucketId == null ? 0 : this.bucketId.hashCode());
    result = result * 31 + this.name.hashCode();
    // Long.hashCode folds the upper and lower 32 bits of size together with XOR.
    result = result * 31 + Long.hashCode(this.size);
    result = result * 31 + (this.creationDate == null? 0 : this.creationDate.hashCode());
    result = result * 31 + (this.latitude == null? 0 : this.latitude.hashCode());
    result = result * 31 + (this.longitude == null? 0 : this.longitude.hashCode());
    result = result * 31 + (this.city == null? 0 : this.city.hashCode());
    result = result * 31 + (this.address == null? 0 : this.address.hashCode());
    {
      // Booleans contribute 1 for true and 0 for false; the second test keeps 0 as 0 and maps any
      // other value to 1, and the same rule holds in every boolean block below.
      final int k = this.isFav ? 1:0;
      result = result * 31 + (k == 0x0 ? k:1);
    }
    result = result * 31 + (this.duration == null? 0 : this.duration.hashCode());
    result = result * 31 + (this.saveTime == null? 0 : this.saveTime.hashCode());
    result = result * 31 + (this.serverPath == null? 0 : this.serverPath.hashCode());
    result = result * 31 + (this.uniqueId== null? 0 : this.uniqueId.hashCode());
    result = result * 31 + (this.deviceId== null? 0 : this.deviceId.hashCode());
    {
      final int k = this.thumbExists ? 1:0;
      result = result * 31 + (k == 0x0 ? k:1);
    }
    result = result * 31 + (this.mediaPath == null? 0 : this.mediaPath.hashCode());
    result = result * 31 + (this.mimeType == null? 0 : this.mimeType.hashCode());
    result = result * 31 + (this.os == null? 0 : this.os.hashCode());
    result = result * 31 + (this.lmd == null? 0 : this.lmd.hashCode());
    {
      final int k = this.isUploaded ? 1:0;
      result = result * 31 + (k == 0x0 ? k:1);
    }
    {
      final int k = this.isPresentInDevice ? 1:0;
      result = result * 31 + (k == 0x0 ? k:1);
    }
    {
      final int k = this.isSelected ? 1:0;
      result = result * 31 + (k == 0x0 ? k:1);
    }
    result = result * 31 + (this.location == null? 0 : this.location.hashCode());
    {
      final int k = this.isDownloaded ? 1:0;
      result = result * 31 + (k == 0x0 ? k:1);
    }
    result = result * 31 + (this.uploadStatus == null? 0 : this.uploadStatus.hashCode());
    result = result * 31 + (this.progress == null? 0 : this.progress.hashCode());
    result = result * 31 + (this.videoData == null? 0 : this.videoData.hashCode());
    result = result * 31 + (this.photoType ==null? 0 : this.photoType.hashCode());
    return result;
  }

  @NotNull
  public String toString() {
    // videoData appears under the label vd, so the text label differs from the field name.
    return "MediaInfo(md5=" + this.md5 + ", header=" + this.header + ", mediaType=" + this.mediaType + ", uri=" + this.uri + ", bucketId=" + this.bucketId + ", name=" + this.name + ", size=" + this.size + ", creationDate=" + this.creationDate + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", city=" + this.city + ", address=" + this.address + ", isFav=" + this.isFav + ", duration=" + this.duration + ", saveTime=" + this.saveTime + ", serverPath=" + this.serverPath + ", uniqueId=" + this.uniqueId + ", deviceId=" + this.deviceId + ", thumbExists=" + this.thumbExists + ", mediaPath=" + this.mediaPath + ", mimeType=" + this.mimeType + ", os=" + this.os + ", lmd=" + this.lmd + ", isUploaded=" + this.isUploaded + ", isPresentInDevice=" + this.isPresentInDevice + ", isSelected=" + this.isSelected + ", location=" + this.location + ", isDownloaded=" + this.isDownloaded + ", uploadStatus=" + this.uploadStatus + ", progress=" + this.progress + ", vd=" + this.videoData + ", photoType=" + this.photoType + ')';
  }

  // Each set bit in mask replaces the matching argument with its default value.
  public MediaInfo(String md5, String header, int mediaType, String uri, String bucketId, String name,
                   long size, Long creationDate, String latitude, String longitude, String city,
                   boolean isFav, Long duration, String saveTime, String serverPath, String uniqueId,
                   String deviceId, boolean thumbExists, String mediaPath, String mimeType,
                   String os, String lmd, boolean isUploaded, boolean isPresentInDevice, Location location,
                   String videoData, String photoType, int mask) {
    // Bit positions follow the 32-argument order of the main constructor, with the first parameter
    // as 0x1, so uri (fourth) is 0x8 and photoType (last) is 0x80000000. Most set bits give null,
    // but isFav and thumbExists fall back to false and isUploaded to true. address, isSelected and
    // isDownloaded take no argument and always become null, false and false. uploadStatus and
    // progress read only the mask and work the other way: a set bit gives UploadStatus.NONE or 0,
    // a clear bit gives null. For example, mask 0x30000008 yields a null uri, NONE status and
    // progress 0.
    this(
            md5,
            header,
            mediaType,
            ((mask & 0x8) != 0 ? null : uri),
            ((mask & 0x10) != 0 ? null : bucketId),
            name,
            size,
            ((mask & 0x80) != 0 ? null: creationDate),
            ((mask & 0x100) != 0 ? null: latitude),
            ((mask & 0x200) != 0 ? null: longitude),
            ((mask & 0x400) != 0 ? null: city),
            null,
            ((mask & 0x1000) != 0 ? false: isFav),
            ((mask & 0x2000) != 0 ? null: duration),
            ((mask & 0x4000) != 0 ? null: saveTime),
            ((mask & 0x8000) != 0 ? null: serverPath),
            ((mask & 0x10000) != 0 ? null: uniqueId),
            ((mask & 0x20000) != 0 ? null: deviceId),
            ((mask & 0x40000) != 0 ? false: thumbExists),
            ((mask & 0x80000) != 0 ? null: mediaPath),
            ((mask & 0x100000) != 0 ? null: mimeType),
            ((mask & 0x200000) != 0 ? null: os),
            ((mask & 0x400000) != 0 ? null: lmd),
            ((mask & 0x800000) != 0 ? true: isUploaded),
            isPresentInDevice,
            false,
            ((mask & 0x4000000) != 0 ? null: location),
            false,
            ((mask & 0x10000000) != 0)? UploadStatus.NONE: null,
            ((mask & 0x20000000) != 0) ? Integer.valueOf(0): null,
            ((mask & 0x40000000) != 0) ? null: videoData,
            ((mask & 0x80000000) != 0) ? null:photoType
    );
  }

  public boolean equals(@org.jetbrains.annotations.Nullable Object other) {
    if (this == other) return true;
    if (!(other instanceof MediaInfo)) return false;
    MediaInfo that = (MediaInfo) other;
    // Checks fields in the same order hashCode folds them; references go through
    // Intrinsics.areEqual, which treats two nulls as equal, while primitives and uploadStatus use
    // ==, so uploadStatus matches only when both refer to the same object or both are null.
    if (!Intrinsics.areEqual(this.md5, that.md5)) return false;
    if (!Intrinsics.areEqual(this.header, that.header)) return false;
    if(!( this.mediaType == that.mediaType)) return false;
    if (!Intrinsics.areEqual(this.uri, that.uri)) return false;
    if (!Intrinsics.areEqual(this.bucketId, that.bucketId)) return false;
    if (!Intrinsics.areEqual(this.name, that.name)) return false;
    if(!( this.size == that.size)) return false;
    if (!Intrinsics.areEqual(this.creationDate, that.creationDate)) return false;
    if (!Intrinsics.areEqual(this.latitude, that.latitude)) return false;
    if (!Intrinsics.areEqual(this.longitude, that.longitude)) return false;
    if (!Intrinsics.areEqual(this.city, that.city)) return false;
    if (!Intrinsics.areEqual(this.address, that.address)) return false;
    if(!( this.isFav == that.isFav)) return false;
    if (!Intrinsics.areEqual(this.duration, that.duration)) return false;
    if (!Intrinsics.areEqual(this.saveTime, that.saveTime)) return false;
    if (!Intrinsics.areEqual(this.serverPath, that.serverPath)) return false;
    if (!Intrinsics.areEqual(this.uniqueId, that.uniqueId)) return false;
    if (!Intrinsics.areEqual(this.deviceId, that.deviceId)) return false;
    if(!( this.thumbExists == that.thumbExists)) return false;
    if (!Intrinsics.areEqual(this.mediaPath, that.mediaPath)) return false;
    if (!Intrinsics.areEqual(this.mimeType, that.mimeType)) return false;
    if (!Intrinsics.areEqual(this.os, that.os)) return false;
    if (!Intrinsics.areEqual(this.lmd, that.lmd)) return false;
    if(!( this.isUploaded == that.isUploaded)) return false;
    if(!( this.isPresentInDevice == that.isPresentInDevice)) return false;
    if(!( this.isSelected == that.isSelected)) return false;
    if (!Intrinsics.areEqual(this.location, that.location)) return false;
    if(!( this.isDownloaded == that.isDownloaded)) return false;
    if(!( this.uploadStatus == that.uploadStatus)) return false;
    if (!Intrinsics.areEqual(this.progress, that.progress)) return false;
    if (!Intrinsics.areEqual(this.videoData, that.videoData)) return false;
    if (!Intrinsics.areEqual(this.photoType, that.photoType)) return false;
    return true;
  }
}
