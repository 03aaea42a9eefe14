/*
 * Holds the app's MIPUSH_RECEIVE custom permission name as a string constant.
 */
package com.talvoria.outdoor;

public final class Manifest {


    public static final class permission {



        public static final String MIPUSH_RECEIVE = "com.talvoria.outdoor.permission.MIPUSH_RECEIVE";

    }

}
