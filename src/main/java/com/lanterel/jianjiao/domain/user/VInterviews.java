/*
 * Holds a count and a list of question-and-answer entries.
 */
package com.lanterel.jianjiao.domain.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VInterviews implements Serializable{
    public int Count;
    /**
     * Starts as an empty ArrayList, so a new instance has a non-null list until it is reassigned;
     * Count is kept separately from its size.
     */
    public List<VInterview> List = new ArrayList<>();

    public static class VInterview implements Serializable{
        public String Id;
        public String Question;
        public String Answer;
    }
}
