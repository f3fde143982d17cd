/*
 * One timeline entry with a category plus question and desire payloads.
 */
package com.lanterel.jianjiao.domain.message;

import java.io.Serializable;

public class VTimelines implements Serializable {

    public int Category;

    public VQuestionItem Question;
    public VDesireItem Desire;
}
