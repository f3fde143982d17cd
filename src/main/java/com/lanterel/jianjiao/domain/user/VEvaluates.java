/*
 * Holds a count and a list of evaluation entries, each with its own Count and Content.
 */
package com.lanterel.jianjiao.domain.user;

import java.io.Serializable;
import java.util.List;

public class VEvaluates implements Serializable{
    public int Count;
    public List<VUserEvaluate> List;
    /**
     * Non-static inner class, so each entry needs an enclosing VEvaluates instance.
     */
    public class VUserEvaluate implements Serializable{
        public int Count;
        public String Content;
    }
}
