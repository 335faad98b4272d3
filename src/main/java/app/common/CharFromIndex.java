package app.common;

import sl.l_2;

import tl.j_2;

/**
 * Maps an index to the char at that position in the 62-character alphabet string. Indexes outside
 * 0..61 throw.
 */
public final class CharFromIndex extends j_2 implements l_2 {
   @Override
   public Object c(Object obj) {
      int intValue = ((Number) obj).intValue();
      return Character.valueOf(((String) this.D).charAt(intValue));
   }

   public CharFromIndex() {
      super(1, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", String.class, "get", "charAt(I)C");
   }
}
