/*
 * Describes one entry listed in QuestionRedJajoDetailDomain.Answers, with a flag that marks empty
 * entries.
 */
package com.lanterel.jianjiao.domain.redpack;

import com.lanterel.jianjiao.domain.home.DynamicUserInfoDomain;

import java.io.Serializable;

public class RedQuestionItemDomain implements Serializable{
    /**
     * This is the only constructor, so every instance must state its empty flag.
     */
    public RedQuestionItemDomain(boolean _empty){
        empty = _empty;
    }
    public boolean empty ;
    public String AnswerContent ;
    public String Comment ;
    public String AnswerId ;
    public boolean IsAnonymous ;
    public long CreateTime  ;
    public  int PraiseCount  ;
    public int AnswerStatus ;
    public boolean IsGet  ;
    public int GetAmount ;
    public DynamicUserInfoDomain User  ;
}
