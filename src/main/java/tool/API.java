/*
 * Collects server path strings; HTTPDialog.request appends one to Config.BaseUrl, as
 * Util.refreshGameInfo does with GameDateUpdate. The fields are not final, so any caller can
 * reassign a path at run time.
 */
package tool;

public class API {
    public static String Login = "/api/weichart/login";
    public static String Renzhen = "/api/weichart/renzhen";
    public static String GetChildren = "/api/weichart/getChildren";
    public static String AppParent = "/api/weichart/addParent";
    public static String Tixian = "/api/tixian/add";
    public static String GameDateUpdate = "/api/mvpt/update";
    public static String GetShareTxInfo = "/api/tixian/getUserShareTx";

}
