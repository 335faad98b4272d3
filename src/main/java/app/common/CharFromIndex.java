/*
 * Kotlin function reference to String.get, bound to a 62-character alphabet, that maps an index to
 * the character at that position.
 */
package app.common;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CharFromIndex extends FunctionReferenceImpl implements Function1 {
   @Override
   public Object invoke(Object obj) {
      // Index 0 gives 'A', 26 gives 'a' and 52 gives '0', and anything outside 0 to 61 throws
      // StringIndexOutOfBoundsException.
      int intValue = ((Number) obj).intValue();
      return Character.valueOf(((String) this.receiver).charAt(intValue));
   }

   public CharFromIndex() {
      super(1, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", String.class, "get", "charAt(I)C", 0);
   }
}
