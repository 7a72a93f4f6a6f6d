package com.sydetor.baccas;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name that GCM message delivery checks for the com.sydetor.baccas package.
         */
        public static final String C2D_MESSAGE="com.sydetor.baccas.permission.C2D_MESSAGE";
    }
}
