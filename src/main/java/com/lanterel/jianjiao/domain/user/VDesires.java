/*
 * Holds a count and a list of desire entries, each with an id and content.
 */
package com.lanterel.jianjiao.domain.user;

import java.io.Serializable;
import java.util.List;

public class VDesires implements Serializable{//欲望
    public int Count;
    public List<VUserDesire> List;

    /**
     * Non-static inner class, so each entry is tied to an enclosing VDesires instance.
     */
    public class VUserDesire implements Serializable{
        public String Id;
        public String Content;
    }
}
