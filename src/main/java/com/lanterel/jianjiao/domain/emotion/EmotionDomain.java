/*
 * Serializable emoticon entry: image url, text code and an int resource.
 */
package com.lanterel.jianjiao.domain.emotion;

import java.io.Serializable;

public class EmotionDomain implements Serializable{

	public String url;//": "uri://local/xxx.png;		表情图片url
	public String emotion;//": "[1f47b]",				表情文字
	public int resource;
	public EmotionDomain(){
	}
}
