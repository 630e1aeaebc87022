package com.fenvadex.tct.hegui.entity;

import com.fenvadex.tct.hegui.R;

/**
 * One switch row of the privacy settings screen. Its state is stored under key; thumb and track are
 * the switch's drawables, the screen's own unless set.
 */
public class SettingSwitchItem {
    private String key;
    private String name;
    private String desc;
    private int thumb = R.drawable.hegui_switch_thumb;
    private int track = R.drawable.hegui_switch_track;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getThumb() {
        return thumb;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }
}
