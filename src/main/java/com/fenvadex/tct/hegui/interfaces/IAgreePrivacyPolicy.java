package com.fenvadex.tct.hegui.interfaces;

/**
 * The app's side of the consent: told each time the agreement state is known or changes, and asked
 * for a dialog of its own to show instead of the built-in one (null for the built-in one).
 */
public interface IAgreePrivacyPolicy {

    void onAgree(boolean agree);

    IOuterPrivacyDialog getOuterPrivacyDialog();
}
