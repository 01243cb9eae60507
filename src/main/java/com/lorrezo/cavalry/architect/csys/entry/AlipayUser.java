/*
 * A plain mutable record passed to and returned by AlipayUserService. Every field starts null, and
 * no setter checks its input.
 */
package com.lorrezo.cavalry.architect.csys.entry;

import java.util.Date;

/**
 * One row of the user table.
 */
public class AlipayUser {

    /**
     * Database key. A new object sent to insert may leave it null, as the tests do.
     */
    private Long id;
    /**
     * The key that AlipayUserService uses to look up and update rows; it is separate from id.
     */
    private String userId;
    private String name;
    private String avatar;
    /**
     * Pairs with gmtTokenExpire, which holds the moment this token stops being valid.
     */
    private String accessToken;
    private Date gmtTokenExpire;
    /**
     * A java.sql.Timestamp, being a Date subclass, can be stored in these fields, as the tests do.
     */
    private Date gmtCreate;
    private Date gmtModify;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Date getGmtTokenExpire() {
        return gmtTokenExpire;
    }

    public void setGmtTokenExpire(Date gmtTokenExpire) {
        this.gmtTokenExpire = gmtTokenExpire;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Date getGmtModify() {
        return gmtModify;
    }

    public void setGmtModify(Date gmtModify) {
        this.gmtModify = gmtModify;
    }
}
