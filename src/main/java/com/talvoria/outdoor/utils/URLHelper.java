/*
 * Holds the server base addresses and a key string as public, reassignable static fields.
 */
package com.talvoria.outdoor.utils;

public class URLHelper {
    public static String baseURl = "http://api.outdoor.example/";
    public static String baseH5URl = "http://www.outdoor.example/";
    public static String easeKey = "trailapp";
}
