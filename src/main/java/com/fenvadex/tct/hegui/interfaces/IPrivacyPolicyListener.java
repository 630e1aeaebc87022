package com.fenvadex.tct.hegui.interfaces;

/**
 * The outcome of the privacy-policy dialog: agreed, refused, or nothing to ask (already agreed).
 */
public interface IPrivacyPolicyListener {

    void agree();

    void disAgree();

    void next();
}
