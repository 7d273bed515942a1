/* Stand-in for the GDT ad SDK (not served here): only the members the app calls. */

package com.qq.e.comm.constants;

import java.util.Map;

public class LoadAdParams {
    public void setDevExtra(Map<String, String> devExtra) {
    }
}
