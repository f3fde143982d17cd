/*
 * Groups EmotionDomain entries under an int type; unlike its entries, it is not Serializable.
 */
package com.lanterel.jianjiao.domain.emotion;

import java.util.List;

public class EmotionGroupDomain {
    public int groupType;//1,: 第一行最多26个表情，第二三行最多28个 2: 第一行最大26个,第二三行符合横屏变成7行即可
    public List<EmotionDomain> emotionList;

    public EmotionGroupDomain() {
    }

}
