/*
 * Defines three string constants, each equal to its own name in upper case.
 */
package tool;

public class ADTYPE {
    public static final String yhl_unified = "YHL_UNIFIED";
    public static final String yhl_jili = "YHL_JILI";
    public static final String csj_jili = "CSJ_JILI";
}
