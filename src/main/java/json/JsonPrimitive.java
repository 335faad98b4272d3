package json;

import internal.LazilyParsedNumber;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

/**
 * A class representing a JSON primitive value. A primitive value is either a String, a Java
 * primitive, or a Java primitive wrapper type.
 */
public final class JsonPrimitive extends JsonElement {
  /**
   * Set once by a constructor, and each constructor rejects null with a NullPointerException, so
   * this always holds a Boolean, Number or String.
   */
  public final Serializable value;

  public JsonPrimitive(Boolean bool) {
    value = Objects.requireNonNull(bool);
  }

  public JsonPrimitive(Number number) {
    value = Objects.requireNonNull(number);
  }

  public JsonPrimitive(String string) {
    value = Objects.requireNonNull(string);
  }

  /**
   * Only whole-number boxed types count as integral; any other Number, such as a Double holding
   * 2.0, does not.
   */
  public static boolean isIntegral(JsonPrimitive primitive) {
    if (primitive.value instanceof Number) {
      Number number = (Number) primitive.value;
      return number instanceof BigInteger
          || number instanceof Long
          || number instanceof Integer
          || number instanceof Short
          || number instanceof Byte;
    }
    return false;
  }

  /**
   * Returns the value as a String.
   */
  public String getAsString() {
    if (value instanceof String) {
      return ((String) value);
    } else if (value instanceof Number) {
      return getAsNumber().toString();
    }  else if (value instanceof Boolean) {
      return ((Boolean) value).toString();
    } else {
      throw new AssertionError("Unexpected value type: " + this.value.getClass());
    }
  }

  /**
   * Returns the value as a Number.
   *
   * @return the value as a Number.
   */
  public Number getAsNumber() {
    if (value instanceof Number) {
      return (Number) value;
    } else if (value instanceof String) {
      return new LazilyParsedNumber((String) value);
    } else {
      throw new UnsupportedOperationException("Primitive is neither a number nor a string");
    }
  }

  /**
   * Returns the value as a boolean.
   */
  public boolean getAsBoolean() {
    // A non-Boolean value goes through getAsString, and only "true" in any letter case gives true,
    // so the number 1 gives false.
    if (value instanceof Boolean) {
      return (Boolean) value;
    } else {
      // Check for boolean as a string.
      return Boolean.parseBoolean(getAsString());
    }
  }

  @Override
  public int hashCode() {
    if (value == null) {
      return 31;
    }

    // Integral values hash by the double bits of their long value, so Integer 5, Long 5 and
    // Double 5.0, which are equal below, hash alike.
    if (isIntegral(this)) {
      long value = Double.doubleToLongBits((double) getAsNumber().longValue());
      return (int) (value ^ (value >>> 32));
    }
    if (value instanceof Number) {
      // Other numbers hash by their double bits, with -0.0 taken as 0.0, matching equals, which
      // compares them as doubles.
      double d = getAsNumber().doubleValue();
      long value = Double.doubleToLongBits(d == 0.0 ? 0.0 : d);
      return (int) (value ^ (value >>> 32));
    }
    return value.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    JsonPrimitive other = (JsonPrimitive) obj;
    if (value == null) {
      return other.value == null;
    }
    // Both integral: compared as longs, so a BigInteger outside the long range is compared by its
    // low 64 bits only.
    if (isIntegral(this) && isIntegral(other)) {
      return getAsNumber().longValue() == other.getAsNumber().longValue();
    }
    // Otherwise two numbers are compared as doubles, so 0.0 and -0.0 are equal here.
    if (value instanceof Number && other.value instanceof Number) {
      double a = getAsNumber().doubleValue();
      // Java standard types other than double return true for two NaN. So, need
      // special handling for double.
      double b = other.getAsNumber().doubleValue();
      return a == b || (Double.isNaN(a) && Double.isNaN(b));
    }
    return value.equals(other.value);
  }



}
