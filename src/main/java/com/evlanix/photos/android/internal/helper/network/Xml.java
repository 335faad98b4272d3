/*
 * Runtime method marker that makes MultipleConverterFactory decode a response with the SimpleXML
 * converter.
 */
package com.evlanix.photos.android.internal.helper.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Xml {
}
