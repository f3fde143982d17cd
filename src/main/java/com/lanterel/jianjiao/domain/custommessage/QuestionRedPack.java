package com.lanterel.jianjiao.domain.custommessage;

import java.io.Serializable;

/**
 * Question and answer red packet; RedId uses the same 0 to 3 codes as IMJJRedPack.
 */
public class QuestionRedPack implements Serializable {
    public String QuestionConten;//	问题内容	String	否
    public String AnswerContent;//	答案内容	String	是
    public String AnswerId;//	答案 Id	String	是
    public String RedId;//string 必须 0/hello  1/ques  2/ans  3/msg
}
