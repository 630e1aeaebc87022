/*
 * Mutable holder for one argument, the popup type, which stays 0 until set.
 */
package com.fenvadex.tct.hegui.entity;

public class HeGuiArg {
    private int showType;// showType 弹窗类型

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
