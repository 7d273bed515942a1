/*
 * Holds one custom permission name for this package as a constant string.
 */
package com.belrenor.first;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.belrenor.first.openadsdk.permission.TT_PANGOLIN";
    }

}
