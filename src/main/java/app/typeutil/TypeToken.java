package app.typeutil;

import app.reflect.GenericTypes;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Represents a generic type `T`. Java doesn't yet provide a way to represent generic types, so this
 * class does. Forces clients to create a subclass of this class which enables retrieval the type
 * information even at runtime.
 *
 * <p>For example, to create a type literal for `List<String>`, you can create an empty anonymous
 * inner class:
 *
 * <pre>{@code
 * TypeToken<List<String>> list = new TypeToken<List<String>>() {};
 * }</pre>
 *
 * @param <T> the type represented by this object
 */

public class TypeToken<T> {

  public final Type type;
  public final Class<? super T> rawType;
  public final int hash;

  /**
   * Constructs a new type literal. Derives represented class from type parameter.
   *
   * <p>Clients create an empty anonymous subclass. Doing so embeds the type parameter in the
   * anonymous class's type hierarchy so we can reconstitute it at runtime despite erasure.
   */
  @SuppressWarnings("unchecked")
  public TypeToken() {
    // Only a direct anonymous subclass such as new TypeToken<List<String>>() {} has a generic
    // superclass that is a ParameterizedType whose raw type is TypeToken, and that is where the
    // type argument survives erasure.
    Type superclass = getClass().getGenericSuperclass();
    if (superclass instanceof ParameterizedType) {
      ParameterizedType parameterized = (ParameterizedType) superclass;

      // A subclass of a subclass has a parameterized superclass with a different raw type, so it
      // falls through to the exception below.
      if (parameterized.getRawType() == TypeToken.class) {
        this.type = GenericTypes.canonicalize(parameterized.getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) GenericTypes.rawTypeOf(type);
        this.hash = type.hashCode();
        return;
      }
    }
    else if (superclass == TypeToken.class) {
      // The raw form new TypeToken() {} lands here, because it carries no type argument.
      throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; " +
                                      "When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
    }

    throw new IllegalStateException("Must only create direct subclasses of TypeToken");
  }

  /**
   * Constructs a type literal for the given type.
   */
  public TypeToken(Type type) {
    // A null type throws NullPointerException before canonicalizing.
    this.type = GenericTypes.canonicalize(Objects.requireNonNull(type));
    this.rawType = (Class<? super T>) GenericTypes.rawTypeOf(this.type);
    this.hash = this.type.hashCode();
  }

  @Override
  public final boolean equals(final Object o) {
    // Only the represented types are compared, so a token from an anonymous subclass can equal one
    // built from a Type.
    return o instanceof TypeToken && GenericTypes.equal(type, ((TypeToken<?>)o).type);
  }

  /**
   * Returns the cached hash code.
   */
  @Override public final int hashCode() {
    return hash;
  }

  @Override
  public final String toString() {
    return GenericTypes.typeToString(type);
  }
}
