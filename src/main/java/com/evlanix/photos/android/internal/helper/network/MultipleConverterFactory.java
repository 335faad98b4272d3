/*
 * Picks a Retrofit response converter for each service method from its annotations. Xml gives a
 * SimpleXML converter built on a Persister with AnnotationStrategy; Json, any other annotation or
 * none gives a lenient Gson converter. Request bodies are always encoded with lenient Gson.
 */
package com.evlanix.photos.android.internal.helper.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public final class MultipleConverterFactory extends Converter.Factory {
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        GsonBuilder builder = new GsonBuilder();
        // Lenient Gson accepts malformed JSON such as unquoted names; a new Gson is built on every
        // call rather than shared.
        builder.setLenient();
        Gson gson = builder.create();
        Converter.Factory jsonFactory = GsonConverterFactory.create(gson);
        return jsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Annotations are checked in array order and the first Xml or Json found wins, so a method
        // carrying both uses whichever comes first.
        for (Annotation annotation : annotations) {
            Class<? extends Annotation> annotationType = annotation.annotationType();
            String className = Reflection.getOrCreateKotlinClass(annotationType).getQualifiedName();
            // Matches by qualified name string, case-sensitively, not by class identity.
            if (StringsKt.equals(className, Xml.class.getName(), false)) {
                Persister persister = new Persister(new AnnotationStrategy());
                Converter.Factory xmlFactory = SimpleXmlConverterFactory.create(persister);
                return xmlFactory.responseBodyConverter(type, annotations, retrofit);
            }
            annotationType = annotation.annotationType();
            className = Reflection.getOrCreateKotlinClass(annotationType).getQualifiedName();
            if (StringsKt.equals(className, Json.class.getName(), false)) {
                GsonBuilder builder = new GsonBuilder();
                builder.setLenient();
                Gson gson = builder.create();
                Converter.Factory jsonFactory = GsonConverterFactory.create(gson);
                return jsonFactory.responseBodyConverter(type, annotations, retrofit);
            }
        }

        // Fallback for an empty array or one with neither marker.
        GsonBuilder builder = new GsonBuilder();
        builder.setLenient();
        Gson gson = builder.create();
        Converter.Factory defaultFactory = GsonConverterFactory.create(gson);
        return defaultFactory.responseBodyConverter(type, annotations, retrofit);
    }
}
