package app.common;

import com.evlanix.photos.android.internal.helper.secure.NativeLib;

import fb.e5_2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import tl.l_2;

import uj.b1_2;

import vj.s_2;

/**
 * Implements s_2 with empty bodies, except that b reports false and m logs "noop". The class's own
 * work is encrypt.
 */
public class AesEncryptor implements s_2 {
   public static final AesEncryptor INSTANCE = new AesEncryptor();

   @Override
   public void a(int i) {

   }

   @Override
   public boolean b() {
      return false;
   }

   @Override
   public void c(int i) {

   }

   @Override
   public void d(uj.m_2 peer2Peer) {

   }

   @Override
   public void e(int i) {

   }

   @Override
   public void f(vj.t_2 value) {

   }

   @Override
   public void flush() {

   }

   @Override
   public void g(uj.t_2 value) {

   }

   @Override
   public void h(uj.r_2 handleIO) {

   }

   /**
    * Encrypts with AES/CBC/PKCS5Padding and prepends a fresh random IV. The output length is block
    * size plus input rounded up to whole blocks. For example, 20 bytes give 16 + 32 = 48, and 32
    * bytes give 16 + 48 = 64.
    */
   public final byte[] encrypt(byte[] input) {
      try {
         NativeLib nativeLib = NativeLib.INSTANCE;
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         l_2.e(cipher, "getInstance(algorithm)");
         // AES has a 16-byte block, so the IV and the leading IV bytes of the output are 16 bytes
         // long.
         byte[] iv = new byte[cipher.getBlockSize()];
         new SecureRandom().nextBytes(iv);
         IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
         SecretKeySpec secretKeySpec = new SecretKeySpec(nativeLib.getSecretKeyFromJNI().getBytes(dm.a_2.b), "AES/CBC/PKCS5Padding");
         // Mode 1 is Cipher.ENCRYPT_MODE.
         cipher.init(1, secretKeySpec, ivParameterSpec);
         // The result is the IV followed by the ciphertext
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         output.write(ivParameterSpec.getIV());
         CipherOutputStream cipherStream = new CipherOutputStream(output, cipher);
         cipherStream.write(input);
         // Closing writes the final padded block, so the output must be read only after this.
         cipherStream.close();
         byte[] encrypted = output.toByteArray();
         l_2.e(encrypted, "encByt.toByteArray()");
         return encrypted;
      } catch (Throwable th) {
         // Checked exceptions, such as an unknown algorithm or a rejected key, pass out unchanged
         // without being declared.
         throw sneakyThrow(th);
      }
   }

   @Override
   public void i(String s) {

   }

   @Override
   public void j() {

   }

   @Override
   public void l(InputStream is) {

   }

   @Override
   public void m(e5_2 logger) {
      logger.a("noop");
   }

   @Override
   public void n(b1_2 packet) {

   }

   @Override
   public void o() {

   }

   @Override
   public void p(boolean flag) {

   }

   // Rethrows any exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
