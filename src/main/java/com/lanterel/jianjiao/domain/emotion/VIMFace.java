package com.lanterel.jianjiao.domain.emotion;

import java.io.Serializable;
import java.util.List;

//表情
public class VIMFace implements Serializable{
    /**
     * Full emoji package description: groups of items plus the package md5.
     */
    public String Md5;//": "xxxxx",---表情包文件md5 不使用表情包本地store取全部
    public List<VIMGroup> Groups; //任意规格类型"VIMFace" 的 JSON 实体。如 { "Description": "其他",,,},
}
