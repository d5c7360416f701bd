// Stand-in for Play services' com.google.android.gms.common.server.response.FastJsonResponse: only
// its Field description, built by the project's FieldCreator.
package com.google.android.gms.common.server.response;

import com.google.android.gms.common.server.converter.zab;

public abstract class FastJsonResponse {
    /**
     * A plain holder, unlike Play services' Field, which is safe-parcelable and built by static
     * factory methods.
     */
    public static class Field {
        public final int versionCode;
        public final int typeIn;
        public final boolean typeInArray;
        public final int typeOut;
        public final boolean typeOutArray;
        public final String outputFieldName;
        public final int safeParcelFieldId;
        public final String concreteTypeName;
        public final zab converter;

        public Field(int versionCode, int typeIn, boolean typeInArray, int typeOut, boolean typeOutArray,
                     String outputFieldName, int safeParcelFieldId, String concreteTypeName, zab converter) {
            this.versionCode = versionCode;
            this.typeIn = typeIn;
            this.typeInArray = typeInArray;
            this.typeOut = typeOut;
            this.typeOutArray = typeOutArray;
            this.outputFieldName = outputFieldName;
            this.safeParcelFieldId = safeParcelFieldId;
            this.concreteTypeName = concreteTypeName;
            this.converter = converter;
        }
    }
}
