package com.qq.e.comm.compliance;

/** Stand-in for the GDT ad SDK (not served here): only the members the app calls. */
public interface DownloadConfirmCallBack {
}
