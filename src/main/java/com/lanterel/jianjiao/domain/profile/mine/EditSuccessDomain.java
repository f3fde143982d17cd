/*
 * Holds two int values, one album entry and a list of entries, all typed as VAlbums.VUserAlbum.
 */
package com.lanterel.jianjiao.domain.profile.mine;

import com.lanterel.jianjiao.domain.user.VAlbums;

import java.io.Serializable;
import java.util.List;

public class EditSuccessDomain implements Serializable{
    public int InformationPercent;
    public int VisitRoles;
    public VAlbums.VUserAlbum UserAlbum;
    public List<VAlbums.VUserAlbum> UserAlbums;
}
