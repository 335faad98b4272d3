/*
 * Checks once, when the class loads, whether java.sql.Date can be loaded. It records the answer in
 * SUPPORTED and fills the static factory fields to match. When supported, two DateType instances
 * turn a parsed java.util.Date into a java.sql.Date or a Timestamp with the same milliseconds, and
 * three fields point at the SQL Date, Time and Timestamp adapter factories. Otherwise all five
 * fields are null, so callers must check SUPPORTED before using them.
 */
package app.db.typeadapter;

import com.google.gson.TypeAdapterFactory;

import com.google.gson.internal.bind.DefaultDateTypeAdapter;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlTypeSupport {

    public static final boolean SUPPORTED;
    public static DefaultDateTypeAdapter.DateType dateFactory;
    public static DefaultDateTypeAdapter.DateType timestampFactory;
    public static TypeAdapterFactory sqlDateFactory;
    public static TypeAdapterFactory sqlTimeFactory;
    public static TypeAdapterFactory sqlTimestampFactory;

    static {
        boolean sqlTypesSupported;
        try {
            // ClassNotFoundException means the runtime has no java.sql classes, and that is the
            // only case that leaves SUPPORTED false.
            Class.forName("java.sql.Date");
            sqlTypesSupported = true;
        } catch (ClassNotFoundException e) {
            sqlTypesSupported = false;
        }

        SUPPORTED = sqlTypesSupported;
        if (sqlTypesSupported) {
            // Rebuilds the java.util.Date that the default date adapter parsed as a java.sql.Date
            // with identical milliseconds.
            dateFactory = new DefaultDateTypeAdapter.DateType(Date.class) {
                @Override
                public final java.util.Date deserialize(java.util.Date date) {
                    return new Date(date.getTime());
                }
            };
            timestampFactory = new DefaultDateTypeAdapter.DateType(Timestamp.class) {
                @Override
                public final java.util.Date deserialize(java.util.Date date) {
                    return new Timestamp(date.getTime());
                }
            };
            sqlDateFactory = SqlDateAdapter.FACTORY;
            sqlTimeFactory = SqlTimeAdapter.FACTORY;
            sqlTimestampFactory = SqlTimestampAdapter.FACTORY;
        } else {
            dateFactory = null;
            timestampFactory = null;
            sqlDateFactory = null;
            sqlTimeFactory = null;
            sqlTimestampFactory = null;
        }

    }
}
