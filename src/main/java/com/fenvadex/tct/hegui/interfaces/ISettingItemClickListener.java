package com.fenvadex.tct.hegui.interfaces;

/**
 * Told of each row used on the privacy settings screen: its key (see SettingItemConfig) and, for a
 * switch, its new state.
 */
public interface ISettingItemClickListener {

    void onClick(String key, boolean isChecked);
}
