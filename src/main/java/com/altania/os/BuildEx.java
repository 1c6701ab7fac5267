/*
 * Exposes version constants; TIOS_VERSION is null, and every constructor throws
 * RuntimeException("Stub!").
 */
package com.altania.os;

public class BuildEx
{

    public static final String TIOS_VERSION=null;
    public static class VERSION {

        /**
         * 0 equals VERSION_CODES.UNKNOWN_VERSION, so a check SDK_INT >= VERSION_CODES.V_1_0 is
         * false here.
         */
        public static final int SDK_INT = 0;

        public VERSION() { throw new RuntimeException("Stub!"); }
    }

    public static class MAJOR_VERION {

        /**
         * 1 equals VERSION_CODES.V_1_0; as compile-time constants, these ints are copied into
         * calling code when it compiles.
         */
        public static final int MAJOR_SDK_INT = 1;

        public MAJOR_VERION() { throw new RuntimeException("Stub!"); }
    }

    public static class MINOR_VERSION {

        public static final int MINOR_SDK_INT = 0;

        public MINOR_VERSION() { throw new RuntimeException("Stub!"); }
    }

    // +++++++++ VERSION_CODES +++++++++
    public static class VERSION_CODES {

        public VERSION_CODES() { throw new RuntimeException("Stub!"); }

        public static final int UNKNOWN_VERSION = 0;
        public static final int V_1_0 = 1;
        public static final int CUR_DEVELOPMENT = 10000;
    }

    // ------- VERSION_CODES --------

    public BuildEx() {
        throw new RuntimeException("Stub!");
    }
}
