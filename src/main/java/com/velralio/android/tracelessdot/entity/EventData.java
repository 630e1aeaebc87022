/*
 * A plain mutable holder for the attributes of one tracked event: two EventType references, many
 * string fields for place, page, resource, order source and test key, an untyped value, and a
 * BaseExpandField for further fields. There is no logic. Each getter returns its field as stored,
 * and each setter replaces it without checks or copying. Every field starts as null, so readers
 * must expect null for anything a caller has not set. Callers fill the fields one by one through
 * the setters, in any order.
 */
package com.velralio.android.tracelessdot.entity;

import com.velralio.android.tracelessdot.entity.data.BaseExpandField;

public class EventData {

    /**
     * Typed event kind. It is independent of category below, even though both use EventType;
     * setting one never changes the other.
     */
    private EventType eventType;

    /**
     * A second EventType slot. It is not linked to categoryStr, so a caller that needs both forms
     * must set each one itself.
     */
    private EventType category;
    private String channel;
    /**
     * Holds the caller's instance by reference. Changes made to that object after setExpandfield
     * are visible through getExpandfield.
     */
    private BaseExpandField expandfield;
    private String ecrd;
    private String eventId;

    private String action;

    private String label;

    private String country;
    private String province;
    private String city;

    /**
     * Longitude and latitude are kept as text. No parsing or range check happens here, so a value
     * such as "abc" is stored as given.
     */
    private String lon;
    private String lat;
    private String language;
    private String eventname;
    private String innerfrom;
    private String orgpagename;
    private String resourceid;
    private String resourcecity;
    private String resourcename;
    private String resourcedesc;
    private String resourcetype;
    private String serialid;
    private String pageurl;

    private String itemid;
    private String leadlabel;
    private String orderfrom;
    /**
     * A separate identifier alongside resourcecity. Setting the city name does not fill this
     * field, and setting this field does not fill the city name.
     */
    private String resourcecityid;

    /**
     * Declared as Object, so any type can be stored. Readers of getValue must cast to the type the
     * writer used, or a ClassCastException follows at the reader's side.
     */
    private Object value;

    private String pageName;

    /**
     * A text form kept apart from the EventType category. Nothing here keeps the two consistent.
     */
    private String categoryStr;

    private String outerfrom;

    private String productid;

    private String abtestkey;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOuterfrom() {
        return outerfrom;
    }

    public void setOuterfrom(String outerfrom) {
        this.outerfrom = outerfrom;
    }

    /**
     * Returns the stored object itself, or null if none was set.
     */
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getProductid() {
        return productid;
    }
    public void setProductid(String productid) {
        this.productid = productid;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getCategory() {
        return category;
    }

    public void setCategory(EventType category) {
        this.category = category;
    }

    public String getCategoryStr() {
        return categoryStr;
    }

    public void setCategoryStr(String categoryStr) {
        this.categoryStr = categoryStr;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public BaseExpandField getExpandfield() {
        return expandfield;
    }

    /**
     * Stores the reference directly. Passing null clears the extra fields.
     */
    public void setExpandfield(BaseExpandField expandfield) {
        this.expandfield = expandfield;
    }

    public String getEcrd() {
        return ecrd;
    }

    public void setEcrd(String ecrd) {
        this.ecrd = ecrd;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getInnerfrom() {
        return innerfrom;
    }

    public void setInnerfrom(String innerfrom) {
        this.innerfrom = innerfrom;
    }

    public String getOrgpagename() {
        return orgpagename;
    }

    public void setOrgpagename(String orgpagename) {
        this.orgpagename = orgpagename;
    }

    public String getResourceid() {
        return resourceid;
    }

    public void setResourceid(String resourceid) {
        this.resourceid = resourceid;
    }

    /**
     * The getter for resourcecity is separated from its setter by the resourcecityid accessors;
     * the pair still reads and writes the same field.
     */
    public String getResourcecity() {
        return resourcecity;
    }

    public String getResourcecityid() {
        return resourcecityid;
    }

    public void setResourcecityid(String resourcecityid) {
        this.resourcecityid = resourcecityid;
    }

    public void setResourcecity(String resourcecity) {
        this.resourcecity = resourcecity;
    }

    public String getResourcename() {
        return resourcename;
    }

    public void setResourcename(String resourcename) {
        this.resourcename = resourcename;
    }

    public String getResourcedesc() {
        return resourcedesc;
    }

    public void setResourcedesc(String resourcedesc) {
        this.resourcedesc = resourcedesc;
    }

    public String getResourcetype() {
        return resourcetype;
    }

    public void setResourcetype(String resourcetype) {
        this.resourcetype = resourcetype;
    }

    public String getSerialid() {
        return serialid;
    }

    public void setSerialid(String serialid) {
        this.serialid = serialid;
    }

    public String getPageurl() {
        return pageurl;
    }

    public void setPageurl(String pageurl) {
        this.pageurl = pageurl;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getLeadlabel() {
        return leadlabel;
    }

    public void setLeadlabel(String leadlabel) {
        this.leadlabel = leadlabel;
    }

    public String getOrderfrom() {
        return orderfrom;
    }

    public void setOrderfrom(String orderfrom) {
        this.orderfrom = orderfrom;
    }

    public String getAbtestkey() {
        return abtestkey;
    }

    public void setAbtestkey(String abtestkey) {
        this.abtestkey = abtestkey;
    }
}
