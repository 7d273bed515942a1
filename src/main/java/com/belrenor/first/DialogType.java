package com.belrenor.first;

/**
 * The kinds of game popup that Dialog shows.
 */
public enum DialogType {
    Hongbao, Gengxin, Jiangli, Renzheng, Tixian
}
