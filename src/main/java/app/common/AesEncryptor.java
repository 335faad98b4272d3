/*
 * Encrypts a byte array with AES in CBC mode and PKCS5 padding, using a key string fetched from
 * NativeLib on every call and a fresh random IV. The IV and ciphertext come back in one array.
 * INSTANCE holds no state, so calls are independent, and any failure in cipher setup or streaming
 * is rethrown unchanged through sneakyThrow.
 */
package app.common;

import com.evlanix.photos.android.internal.helper.secure.NativeLib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;

/**
 * Encrypts login fields for the server with the app's AES key.
 */
public class AesEncryptor {
   public static final AesEncryptor INSTANCE = new AesEncryptor();

   public final byte[] encrypt(byte[] input) {
      try {
         NativeLib nativeLib = NativeLib.INSTANCE;
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         Intrinsics.checkNotNullExpressionValue(cipher, "getInstance(algorithm)");
         // The IV is one cipher block long, which is 16 bytes for AES, and is newly filled each
         // call, so the same input encrypts differently each time.
         byte[] iv = new byte[cipher.getBlockSize()];
         new SecureRandom().nextBytes(iv);
         IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
         // The key is the UTF-8 bytes of the native string, so its byte length must be a valid AES
         // key size (16, 24 or 32) or init fails.
         SecretKeySpec secretKeySpec = new SecretKeySpec(nativeLib.getSecretKeyFromJNI().getBytes(java.nio.charset.StandardCharsets.UTF_8), "AES/CBC/PKCS5Padding");
         cipher.init(1, secretKeySpec, ivParameterSpec);
         // The result is the IV followed by the ciphertext
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         output.write(ivParameterSpec.getIV());
         CipherOutputStream cipherStream = new CipherOutputStream(output, cipher);
         cipherStream.write(input);
         // Closing flushes the final padded block. PKCS5 always adds 1 to 16 bytes, so a 5-byte
         // input gives 16 bytes of ciphertext and a 16-byte input gives 32, or 32 and 48 bytes
         // once the IV is included.
         cipherStream.close();
         byte[] encrypted = output.toByteArray();
         Intrinsics.checkNotNullExpressionValue(encrypted, "encByt.toByteArray()");
         return encrypted;
      } catch (Throwable th) {
         // Written as a throw so the compiler sees the method end here, while sneakyThrow itself
         // throws the original exception.
         throw sneakyThrow(th);
      }
   }

   // Rethrows any exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
