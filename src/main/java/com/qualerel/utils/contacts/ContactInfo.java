/*
 * Holds one contact's name, number and whether a number exists, each filled through its own
 * setter.
 */
package com.qualerel.utils.contacts;

/**
 * A contact read by ContactsUtils.retrieveContactInfo.
 */
public class ContactInfo {
    /**
     * Set separately from phoneNumber; nothing here keeps the two in step.
     */
    private boolean hasPhoneNumber;
    private String phoneNumber;
    private String displayName;

    public void setHasPhoneNumber(boolean hasPhoneNumber) {
        this.hasPhoneNumber = hasPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
