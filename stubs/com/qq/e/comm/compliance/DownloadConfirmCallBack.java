/* Stand-in for the GDT ad SDK (not served here): only the members the app calls. */

package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
}
