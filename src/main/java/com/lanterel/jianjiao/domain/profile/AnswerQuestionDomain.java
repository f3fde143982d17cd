/*
 * Carries one suggested question with its answer, an answered flag and a list position.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 推荐答案
 */

public class AnswerQuestionDomain implements Serializable {
    public String Answer;
    public String Id;
    public boolean IsAnswered;  //  是否已回答
    public String Question;
    public int index;
}
