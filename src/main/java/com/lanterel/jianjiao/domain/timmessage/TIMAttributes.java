/*
 * Holds sender and receiver ids, nicknames and avatars for a message, plus int Black and Great
 * values and a Group string.
 */
package com.lanterel.jianjiao.domain.timmessage;

import java.io.Serializable;

public class TIMAttributes implements Serializable{

    public String SendId;
    public String ReceveId;
    public String SendNick;
    public String ReceiveNick;

    public String SendAvater;
    public String ReceiveAvater;
    public int Black;
    public String Group;

    public int Great;
}
