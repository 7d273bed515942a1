/*
 * Two ad-type string tags; they are not final, so any code can reassign them.
 */
package com.belrenor.first.wxapi;

public class ADType {
    public static String JILI = "jili";
    public static String UNIFIED = "unified";
}
