/*
 * Holds a count and a list of dynamic entries, each with an id and content.
 */
package com.lanterel.jianjiao.domain.user;

import java.io.Serializable;
import java.util.List;

public class VDynamics implements Serializable{
    public int Count;
    public List<VUserDynamic> List;
    /**
     * Non-static inner class, so each entry needs an enclosing VDynamics instance.
     */
    public class VUserDynamic implements Serializable{
        public String Id;
        public String Content;
    }
}
