/*
 * Media thumbnail helpers. createThumbnail fetches a MediaStore thumbnail for a numeric media id
 * and picks the video or image table from the MIME type. getThumbnailHash turns that bitmap into
 * an MD5 hex string through md5OfBitmap. isUnsafeMethod separately classifies HTTP method names.
 */
package app.common;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailUtils {
   public static final Bitmap createThumbnail(Context context, String id, String path, Integer maxWidth, Integer maxHeight, String mimeType, Integer kind) {
      int sampleSize = 1;
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Decoding bounds only fills outWidth and outHeight without allocating pixels, and both stay
      // at -1 if the file cannot be decoded.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      int outHeight = options.outHeight;
      int outWidth = options.outWidth;
      Intrinsics.checkNotNull(maxHeight);
      // Scale down when either dimension exceeds its limit
      boolean needsScaling = true;
      if (outHeight <= maxHeight.intValue()) {
         Intrinsics.checkNotNull(maxWidth);
         needsScaling = outWidth > maxWidth.intValue();
      }
      // Example with 150 by 150 limits: a 600 by 400 image is over the height limit and wider than
      // tall, so sampleSize is round(400 / 150) = 3.
      if (needsScaling) {
         if (outWidth > outHeight) {
            sampleSize = Math.round(((float) outHeight) / ((float) maxHeight.intValue()));
         } else {
            Intrinsics.checkNotNull(maxWidth);
            sampleSize = Math.round(((float) outWidth) / ((float) maxWidth.intValue()));
         }
      }
      options.inSampleSize = sampleSize;
      options.inJustDecodeBounds = false;
      Intrinsics.checkNotNull(mimeType);
      // Any MIME type containing video, such as video/mp4, uses the video thumbnail table, and
      // every other type uses the image table.
      if (mimeType.indexOf("video") != -1) {
         ContentResolver contentResolver = context.getContentResolver();
         Intrinsics.checkNotNull(id);
         // The id must parse as an int, so a non-numeric id throws NumberFormatException before
         // the query runs.
         long mediaId = (long) Integer.parseInt(id);
         Intrinsics.checkNotNull(kind);
         return MediaStore.Video.Thumbnails.getThumbnail(contentResolver, mediaId, kind.intValue(), null);
      }
      ContentResolver contentResolver2 = context.getContentResolver();
      Intrinsics.checkNotNull(id);
      long mediaId2 = (long) Integer.parseInt(id);
      Intrinsics.checkNotNull(kind);
      return MediaStore.Images.Thumbnails.getThumbnail(contentResolver2, mediaId2, kind.intValue(), null);
   }

   public static final String getThumbnailHash(Context context, String path, String id, String mimeType) {
      try {
         // Any exception from creating or hashing the thumbnail, such as one from a non-numeric
         // id, is swallowed and the method returns the empty string.
         Bitmap createThumbnail = createThumbnail(context, id, path, 150, 150, mimeType, 3);
         String md5OfBitmap = md5OfBitmap(createThumbnail);
         if (md5OfBitmap != null) {
            return md5OfBitmap;
         }
      } catch (Exception unused) {
      }
      return "";
   }

   public static final String md5OfBitmap(Bitmap bitmap) throws IOException, NoSuchAlgorithmException {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      // A null bitmap skips compression, so the digest is taken over zero bytes instead of
      // failing.
      if (bitmap != null) {
         bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
      }
      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
      byteArrayOutputStream.close();
      byte[] buffer = new byte[1024];
      MessageDigest instance = MessageDigest.getInstance("MD5");
      // Feeds the JPEG bytes into the digest in 1024-byte chunks until read returns -1.
      while (true) {
         int read = byteArrayInputStream.read(buffer);
         if (read > 0) {
            instance.update(buffer, 0, read);
         }
         if (read == -1) {
            byteArrayInputStream.close();
            byte[] digest = instance.digest();
            StringBuilder builder = new StringBuilder();
            int length = digest.length;
            for (int i = 0; i < length; i++) {
               // Adding 256 forces three hex digits, and dropping the first leaves two with any
               // leading zero. For example, byte 0x0a gives 266, then "10a", then "0a", so the
               // result is always 32 characters.
               builder.append(Integer.toString((digest[i] & 255) + 256, 16).substring(1));
            }
            return builder.toString();
         }
      }
   }

   public static final boolean isUnsafeMethod(String method) {
      Intrinsics.checkNotNullParameter(method, "method");
      // True for every method except exactly GET and HEAD, and the match is case-sensitive, so get
      // counts as unsafe.
      return (Intrinsics.areEqual(method, "GET") ^ true) && (Intrinsics.areEqual(method, "HEAD") ^ true);
   }
}
