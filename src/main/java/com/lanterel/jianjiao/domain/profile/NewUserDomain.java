package com.lanterel.jianjiao.domain.profile;

import com.lanterel.jianjiao.domain.user.VAlbums;
import com.lanterel.jianjiao.domain.user.VDesires;
import com.lanterel.jianjiao.domain.user.VDynamics;
import com.lanterel.jianjiao.domain.user.VEvaluates;
import com.lanterel.jianjiao.domain.user.VInterviews;
import com.lanterel.jianjiao.domain.user.VRedPackets;
import com.lanterel.jianjiao.domain.user.VUserLevel;
import com.lanterel.jianjiao.domain.user.VUserReceiveGifts;
import com.lanterel.jianjiao.domain.user.VUserTopic;
import com.lanterel.jianjiao.domain.user.VUserVisitor;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class NewUserDomain implements Serializable {

    /**
     * Completion codes combine as a sum. Base alone is 1, and adding 16 for body details gives 17,
     * the full value.
     */
    public final static int COMPLETECODE_BASE = 1;      // 基础资料完成
    public final static int COMPLETECODE_ALL = 17;      // 全部资料完成，1 + 16 （身高，体重，性别等完成）

    /**
     * AccessKeyId, AccessKeySecret, SecurityToken, Bucket, Endpoint and Expiration form one upload
     * credential set. Read them together and treat them as invalid after Expiration.
     */
    public String AccessKeyId;          // 上传必要权限信息
    public String AccessKeySecret;      // 上传权限
    public VAlbums Albums;              // 相册
    public String AttitudeToLove;       // 对待爱情的态度
    public String AttitudeToSex;        // 对性的态度
    public String Bucket;               // oss的门标
    public String BindPhone;            // 绑定手机号
    public String CallbackUrl;
    public String CustomerSign;         // 个性签名
    public VDesires Desires;            // 心愿清单
    public String Endpoint;             // api地址
    public VEvaluates Evaluates;        // 我的评价
    public String Expectations;         // 征友期望
    /**
     * Boxed, so it is null when absent. Unboxing a null throws NullPointerException.
     */
    public Long Expiration;             // 上传权限过期时间
    public String FriendsDeclaration;   // 交友宣言
    public String Face1;                // 大图
    /**
     * Most numeric fields below are boxed types, so they can be null. Compare or unbox them only
     * after a null check.
     */
    public Integer FollowCount;         // 关注数
    public Integer FriendsCount;        // 好友个数
    public VInterviews Interviews;      // 写采访
    /**
     * Per its comment, false means the user is new. Null means unknown.
     */
    public Boolean IsNew;               // 用户是否存在(新手引导), flase is new
    public Boolean IsSetPasswd;         // 是否设置了密码
    public String LifeLableStype;       // 标签
    public String NickName;             // 昵称
    public String PendingAvatar;        // 还未同意的头像地址
    public VRedPackets RedPackets;      // 我的红包
    public String SecurityToken;        // 安全令牌
    public String BackgroundImg;        // 聊天背景图片
    public VUserLevel UserLevel;        // 等级信息
    public UserCharmLevelBean UserCharmLevel;
    public UserCharmLevelBean UserFaceCoinLevel;
    public String SdkAppId;             //ui必填参数
    public Integer AccountType;         //ui 必填参数
    public String Identifier;           //ui 个人账号  必填参数
    public String ImUserSig;            //ui 动态票据
    /**
     * Age and VisitCount are primitive, so they read as 0 when unset rather than null.
     */
    public int Age;                     // 年龄
    public Integer AlbumCount;          // 相册统计
    /**
     * In fen, like the other balance fields.
     */
    public Integer Balance;             // 余额（分）
    public Long BirthDay;               // 出生日期
    public String Car;                  // 车
    public String CarLogo;              // 车Logo
    public String CarName;              // 车名称
    public Integer CareerStatus;        // 工作认证状态
    public String CareerName;           // 职业名称
    public Integer Riches;              //富贵值 累计收入金币
    public Integer CharmValue;          // 魅力值
    /**
     * Only values 0 to 3 are listed. The comment names 1 as the default.
     */
    public Integer AcceptanceStatus;    // 接单状态,0 未提交审核,1 审核中(默认),2 审核失败,3 审核成功
    public Integer GiftCount;           // 礼物统计数量
    public Integer NewGiftCount;        // 新增礼物统计数量
    public List<Integer> Platforms;     // 约见平台
    public Integer FansCount;           // 粉丝数
    public Integer NewFansCount;        // 新增粉丝数
    public Long CreateDate;             // 注入时间
    public String Career;               // 职业
    public Integer TodayScreamCount;    // 24小时内统计数量
    public Integer CarStatus;           // 车认证状态
    public String City;                 // 城市名称
    public Integer CityId;              // 所在城市
    public Integer ScreamCount;         // 24小时之前的喊话统计
    public Integer PullBlackState;      // 拉黑状态------
    public Integer SecurityLevel;       // 安全级别 ---
    public Long GroupCode;              // 群码----
    public String Id;                   // id----
    public Integer Income;              // 收入(金额)-----
    public Long InteractionTime;        // 互动时间----
    public Integer JajoCoin;            // 会面币 余额-----
    public Integer Love;                // 求爱 ----
    public Integer NewPhysicalGiftCount; // 新增实物礼物统计数量------
    public Integer NewVirtualGiftCount;  // 新增虚拟礼物统计数量----------
    public Integer Sex;                 // 性别 -----
    public Integer Spend;               // 化费----
    public Integer TopicCount;          // 话题统计数量---------
    public Integer VideoStatus;         // 视频认证认证状态----
    public String VideoUrl;             // 认证视频地址
    public String VideoMd5;             // 认证视频的MD5
    public int VisitCount;              // 最近访客次数----
    public Integer VisitRoles;          // 用户角色---
    public String VoiceSign;            // 语音介绍---------
    public Boolean IsEvaluted;          // 是否评价
    public Boolean IsMailAddress;       // 是否有邮寄地址
    /**
     * Holds the COMPLETECODE_ values. Compare it against COMPLETECODE_ALL to test for full
     * completion.
     */
    public Integer CompleteCode;        // 资料完成
    public Integer InformationPercent;  // 资料完成百分比
    public String ImageUrlHead;         // 头像
    public Double Lat;                  // 纬度
    public Double Lng;                  // 经度
    public Integer VerifyStatus;        // 身份--

    public Integer FollowState;         // 关注
    public List<String> WantSkills;     // 想要
    public List<String> GoodSkills;     // 擅长
    public List<String> MostSatisfactoryParts;
    public Integer ChatGroupCount;  //群成员数量
    public String Province;         //省份信息

    public String Location;

    public Long LoginTime;
    public Integer Weight;  //真实体重
    public Integer Height;  //真实身高
    /**
     * Only 1 to 3 are defined. Null means unset.
     */
    public Integer House;   //是否有房子 1 表示已购房，2 表示无房贷，3 表示无房
    public String Interest; //兴趣
    public String EmotionalState; //感情状态

    /**
     * Primitive, unlike the Boolean flags around it, so it is never null.
     */
    public boolean HasChat;
    //动态
    public VDynamics Dynamics;
    //头像
    public String HeadImg;
    //最近访客
    public List<VUserVisitor> Visitors;
    //星级
    public Integer StarCategory;
    //话题列表
    public List<VUserTopic> Topics;

    public Integer FaceScore;   // 颜值
    public Integer FaceCoin;    // 颜值币

    public Integer LastVisitCount;  // 最近访问的次数（新增）
    /**
     * The meaning is marked uncertain in its own comment.
     */
    public Integer LeftJajoCount;   // 还剩送会面币次数？
    public Integer LeftShareWishCount; // 好友征集心愿单按钮剩余使用次数
    public Boolean IsHigh;          //是否高端用户/
    public Boolean IsVideo;    // 是否视频认证
    public VUserReceiveGifts ReceiveGifts;        // 我收到的礼物

    public String UserInfoId;   // 用户ID

}
