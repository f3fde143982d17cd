/*
 * Stand-in for Umeng push's UMessage (com.umeng.message.entity): a push message; custom holds a
 * custom message's body.
 */
package com.umeng.message.entity;

/**
 * Only the custom field is kept here.
 */
public class UMessage {

    public String custom;
}
