package com.lanterel.jianjiao.domain.global;

import java.io.Serializable;
import java.util.List;

/**
 * 数据字典整合
 */
public class GlobalCollectDomain implements Serializable {

    /**
     * All dictionaries and settings delivered in one global settings response.
     */
    public List<UserCenterMenuDomain> UserCenterMenu;
    public List<BasicDataDomain> Career;//    职业数据字典列表
    public List<BasicDataDomain> RelationshipStatus;//     感情状况数据字典列表
    public List<BasicDataDomain> Sex;//    性别枚举信息成员信息列表
    public List<BasicDataDomain> Signature;//    个性签名数据字典列表
    public List<BasicDataDomain> Skill;//     技能数据字典列表
    public List<BasicDataDomain> Specialty;//      特色数据字典列表
    public List<BasicTextValueDomain> SpendEveryMonth;//   平均每月消费数据字典列表
    public List<BasicDataDomain> ExpectOfFemale;//    女性征友交友期望数据字典列表
    public List<BasicDataDomain> ExpectOfMale;//     男性征友交友期望数据字典列表
    public List<BasicDataDomain> Emotion;//     个性表达数据字典列表
    public List<BasicDataDomain> HappinessIndex;//     幸福指数数据字典列表
    public List<BasicDataDomain> MaleBody;//     男性体型数据字典列表
    public List<BasicDataDomain> FemaleBody;//     女性体型数据字典列表
    public List<BasicDataDomain> SelfAssessmentMale;//  对自己的评价男性数据字典列表
    public List<BasicDataDomain> SelfAssessment;//  对自己的评价数据字典列表
    public List<BasicDataDomain> DesireType;// 交个朋友愿望类型数据字典列表
    public List<BasicTextValueDomain> Income;// 平均每月收入
    public List<GlobalLevelDomain> FaceConinLevel;// 颜值币等级
    /**
     * A list of thank-you lines shown once a red packet has been fully claimed.
     */
    public List<String> RedThankYou;//	红包抢完谢络语	STRING
    public String RedExpiredTime;//	红包过期时间	STRING
    public double ServiceCharge;//	手续费	DECIMAL
    /**
     * 1 turns payment on and -1 turns it off.
     */
    public int PaySwitch;//	支付开关	INT	 1 开 -1 不开
    public String JJPoints;//	鉴交币规则说明	STRING	否
    /**
     * When a wish is shared, CreateWishFaceCoin is charged and CreateWishFreeCount does not apply.
     */
    public int CreateWishFaceCoin;//新建愿望每次消费金额（发红包，有分享送）
    public int CreateWishFreeCount;//新建愿望免费次数（没有分享送）
    public int GetWishFaceCoin;//	获取愿望每次消费金额	INT

    public List<BasicTextValueDomain> SpendParamType;//	钱包类型	LIST<WALLETTYPE>	否
    public List<GlobalLevelDomain> CharmValueLevel; //魅力值等级列表
    public List<HelloRedPacketDomain> HelloRedPacket; //红包列表
    public String InviteUrl; //邀请页链接
    public String RechargeUrl;//充值页链接
    public HostDomain Host;//	超管信息	Object
    public List<GlobalTextDomain> DesireCategories; // 抛问类别
    public String RicheUrl; //问答初始金额业务详情说明
    public String CharmUrl;//魅力值规则页链接
    public String DesireTipsUrl; //点我提问帮助页链接
    public String MyPrizeUrl;//我的奖品页地址
    public List<GlobalTextDomain> DistanceCategories; //距离过滤分类
    public String MallUrl;//	商城链接  链接地址	STRING	是
    public String AgreementUrl;//	协议链接	STRING	是
    public List<BasicCareerDomain> CareerCert;//职业认证列表
    public int HelloCount;//自己或者女生每天打招呼次数	INT
    public int JajoGreetingCount;//鉴交官方系统APP每天发送招呼信息最大数量	INT
    public String ProductMode;//	IP	STRING
    public boolean IsShowMall;//	是否开启商城显示	BOOL
    public String CarLogoHost;//	车主图标地址	STRING	否
    public String Version;//	版本	STRING
    /**
     * Counts how many GetWishFaceCoin are granted for sharing a wish with friends.
     */
    public int ShareWishCount;//分享愿望给朋友获取GetWishFaceCoin数量
    public int GetWishFreeCountEveryday;//获取愿望每天免费次数
    /**
     * Both are link addresses held as strings, not numeric percentages.
     */
    public String SeventyPercentFaceCoin;//	70%金额争取连接地址
    public String OneHundredPercentFaceCoin;//	100%金额争取链接地址

}
