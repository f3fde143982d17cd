/*
 * Holds a count and a list of album entries. Each VUserAlbum carries an id, URL, MD5, type, praise
 * data and text, plus an Android click listener.
 */
package com.lanterel.jianjiao.domain.user;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public class VAlbums implements Serializable{
    public int Count;
    public List<VUserAlbum> List;
    /**
     * Static nested class, so entries can be created without an enclosing VAlbums.
     */
    public static class VUserAlbum implements Serializable{
        public String Id;
        public String Url;
        public String Md5;
        public int Type;
        public int PraiseCount;
        public boolean IsPraise;
        public String  Comment;
        public String Title;
        public View.OnClickListener onclick;
    }
}
