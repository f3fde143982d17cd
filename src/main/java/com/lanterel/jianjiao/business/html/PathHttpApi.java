/*
 * Builds and holds the full URLs of the app's HTTP endpoints as public static strings. Most of
 * them are a user host plus a versioned path, for example "V3/UserCenter/Login". The user host
 * comes from getUserHost, which fetches the global settings from MyViewTool once and caches them
 * in GLOBALCOLLECTDOMAIN. The fields first get their values during class initialization, in
 * declaration order. initIP later rebuilds every user-host URL with the same paths, so callers can
 * pick up a host that only became available after the class loaded. A few URLs use fixed bases
 * read from system properties and are never rebuilt.
 */
package com.lanterel.jianjiao.business.html;

import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.global.GlobalCollectDomain;

/**
 * All endpoint fields are plain mutable statics that callers read at request time. A string copied
 * out of a field before initIP runs keeps the old host, because initIP replaces the references and
 * does not change the strings already handed out.
 */
public class PathHttpApi {

    /**
     * Returns the base that every versioned endpoint path is appended to. It falls back to an
     * empty string at each missing level, so it never throws on missing settings; at worst the
     * URLs become bare relative paths.
     */
    private static String getUserHost() {
        String host = "";
        // Fetches the settings once and caches them. A non-null cached domain is never fetched
        // again here, so new settings only take effect if GLOBALCOLLECTDOMAIN is replaced from
        // outside.
        if (null == GLOBALCOLLECTDOMAIN) {
            GLOBALCOLLECTDOMAIN = MyViewTool.getGlobalSettings();
        }

        // Either missing level yields "", so a field built from it becomes just the path, e.g. ""
        // + "V3/Message/IMFace" gives "V3/Message/IMFace".
        if (null == GLOBALCOLLECTDOMAIN) return host;
        if (null == GLOBALCOLLECTDOMAIN.Host) return host;

        // Master is joined directly to paths that start with "V3", with no separator added. Master
        // therefore has to end with "/": a Master of "h/" gives "h/V3/UserCenter/Login", while "h"
        // would give "hV3/UserCenter/Login".
        return GLOBALCOLLECTDOMAIN.Host.Master;
    }

    /**
     * Reassigns every user-host endpoint from the current getUserHost result. It is meant to run
     * once GLOBALCOLLECTDOMAIN holds usable settings. It does not clear the cached domain, so
     * running it again after the settings change requires assigning the new domain to
     * GLOBALCOLLECTDOMAIN first. Any new user-host field must be added both here and as a field
     * initializer, or it keeps its class-load value.
     */
    public static void initIP() {

        // Each assignment calls getUserHost again, which is cheap once the domain is cached. The
        // literal "V3/" prefix equals API_VERSION_NUM + "/", so these values match what the field
        // initializers build.
        API_IM_EMOTION = getUserHost() + "V3/Message/IMFace";
        API_COMMENT_DELETE = getUserHost() + "V3/UserDynamic/RemoveComments";
        API_USER_FOOT = getUserHost() + "V3/Message/Timelines";
        API_IM_PACK_STATU = getUserHost() + "V3/RedPacket/RedState";
        API_IM_USERINFO = getUserHost() + "V3/Message/UserInfo";
        // This path is also assigned to API_WISH_HI below, so both fields always hold the same
        // URL.
        API_DESIRE_HI = getUserHost() + "V3/Desire/Hi";
        API_DESIR_DELETE = getUserHost() + "V3/Desire/Delete";
        API_DESIRE_DETAIL = getUserHost() + "V3/Desire/GetDesireInfo";
        // API_USER_TOPIC is later set to this same TopicList path, so the two fields stay
        // identical.
        API_TOPIC_LIST = getUserHost() + "V3/UserDynamic/TopicList";
        API_DYNAMIC_DELETE = getUserHost() + "V3/UserDynamic/DeleteDynamic";
        API_COMMENT_DYNAMIC = getUserHost() + "V3/UserDynamic/CommentDynamic";
        API_DYNAMIC_COMMENT = getUserHost() + "V3/UserDynamic/DynamicComments";
        API_DYNAMIC_DEFINE = getUserHost() + "V3/UserDynamic/DynamicDetail";
        // The assignments are independent of each other, so their order here does not matter. Only
        // the set of fields covered matters.
        API_LOGIN = getUserHost() + "V3/UserCenter/Login";
        API_THIRD_LOGIN = getUserHost() + "V3/UserCenter/ThreeLogin";
        API_LOGIN_CODE = getUserHost() + "V3/UserCenter/ValidCodeLogin";
        API_GET_CODE = getUserHost() + "V3/UserCenter/SendValideCode";
        API_REST_PWD_TICKET = getUserHost() + "V3/UserCenter/ResetPasswordTicket";
        API_RESET_PASSWD = getUserHost() + "V3/UserCenter/ResetPassword";
        API_REGISTER = getUserHost() + "V3/UserCenter/Register";
        API_IS_REGISTER = getUserHost() + "V3/UserCenter/Usable";
        API_LOGOUT = getUserHost() + "V3/UserCenter/loginout";
        API_GETUSERTASK = getUserHost() + "V3/Account/GetUserTask";

        // Each blank-line group loosely follows one feature area. Fields may appear here in a
        // different order from their declarations below.
        API_ACCOUNT_GETVISITRECORDS = getUserHost() + "V3/Account/GetVisitRecords";
        API_CAREER_CERTIFICATE = getUserHost() + "V3/Certification/CareerCert";
        API_PAY = getUserHost() + "V3/Common/GetWalletPayInfo";
        API_INVITE_INFO = getUserHost() + "V3/Account/InviteInfo";
        API_GET_INTEGRAL = getUserHost() + "V3/Account/CollectJajoCoin";
        API_USER_MESSAGE = getUserHost() + "V3/Message/UnreadMessages";
        API_USER_PLAT_MESSAGE = getUserHost() + "V3/Message/PlatformMessages";
        API_PUBLISH_DYNAMIC = getUserHost() + "V3/UserDynamic/PublishDynamic";
        API_TOPIC_DETAIL = getUserHost() + "V3/UserDynamic/TopicDetail";
        API_TOPIC_DETAIL_DYNAMIC = getUserHost() + "V3/UserDynamic/TopicDynamics";

        // API_SHARE_WISH_IM points at Desire/ShareWish, while API_SHARE_WISH below points at
        // Desire/IncrementShareCount. These are two distinct endpoints despite the similar field
        // names.
        API_SHARE_WISH_IM = getUserHost() + "V3/Desire/ShareWish";
        API_GET_WISHINFO = getUserHost() + "V3/Desire/GetWishInfo";
        API_PUB_WISH = getUserHost() + "V3/Desire/CreateDesire";
        API_WISH_HI = getUserHost() + "V3/Desire/Hi";
        API_DELETE_WISH = getUserHost() + "V3/Desire/DeleteWish";
        API_USER_WISH = getUserHost() + "V3/Desire/GetUserWishById";

        API_GET_WISHES = getUserHost() + "V3/Desire/GetDesires";
        API_WISH_LEFT_COUNT = getUserHost() + "V3/Desire/GetDesireCount";
        API_ACCOUNT_USERINFO = getUserHost() + "V3/Account/UserInfo";
        API_GET_ADDRESS_LIST = getUserHost() + "V3/Address/List";
        API_SAVE_ADDRESS = getUserHost() + "V3/Address/Save";

        // The AUTHTICATION spelling is part of the field names used elsewhere and has to be kept
        // as written when referencing them.
        API_CAR_AUTHTICATION = getUserHost() + "V3/Certification/CarCert";
        API_GET_CAR_AUTHTICATION = getUserHost() + "V3/Certification/GetCarCert";
        API_PHYSIC_GIFT_LIST = getUserHost() + "V3/Gift/List";
        API_PHYSIC_DETAIL = getUserHost() + "V3/Gift/Detail";
        API_SHOWS_LIST = getUserHost() + "V3/Gift/DryingRecords";
        API_VIDEO_AUTHTICATION = getUserHost() + "V3/Certification/VideoCertification";
        API_VIDEO_AUTHTICATION_STATE = getUserHost() + "V3/Certification/GetVideoCertification";
        API_GIFT_RECEIVELIST = getUserHost() + "V3/Gift/ReceivePhysicalGifts";
        API_SHOW_ORDER = getUserHost() + "V3/Gift/Drying";
        API_SEND_GIFT = getUserHost() + "V3/Gift/Give";
        API_WEALFARE_HOME = getUserHost() + "V3/Sale/Products";
        API_RECEIVEDETAIL = getUserHost() + "V3/Gift/ReceiveDetail";

        // The UserTask endpoints form one block here. GetUserSigns is assigned again later to
        // API_GET_SIGN, so two fields carry that URL.
        API_USERTASK_SIGNUSERS = getUserHost() + "V3/UserTask/SignUsers";
        API_USERTASK_GETPRIZE = getUserHost() + "V3/UserTask/GetPrize";
        API_USERTASK_GETPRIZEUSERS = getUserHost() + "V3/UserTask/GetPrizeUsers";
        API_USERTASK_GETUSERSIGNS = getUserHost() + "V3/UserTask/GetUserSigns";
        API_USERTASK_GETTOTALLUCH = getUserHost() + "V3/UserTask/GetTotalLuch";
        API_USERTASK_GETTIMEDRED = getUserHost() + "V3/UserTask/GetTimedRed";
        API_USERTASK_GETLUCKKING = getUserHost() + "V3/UserTask/GetLuckKing";
        API_USERTASK_GETNOVICETASKS = getUserHost() + "V3/UserTask/GetNoviceTasks";
        API_FOCUS_USER = getUserHost() + "V3/Contact/Follow";
        API_CONTACT_FRIENDS = getUserHost() + "V3/Contact/Friends";
        API_SEND_REDPACK = getUserHost() + "V3/RedPacket/Give";
        API_GET_REDPACK = getUserHost() + "V3/RedPacket/Receive";
        API_ALLPACK_INFO = getUserHost() + "V3/RedPacket/GetRedPacketCountInfo";
        API_ALLPACK_RECEIVE = getUserHost() + "V3/RedPacket/GetReciveRedPacketUser";
        API_ALLPACK_SEND = getUserHost() + "V3/RedPacket/GetSendRedPacket";
        API_SET_CONTACT_STATE = getUserHost() + "V3/Contact/SetEnableContacts";
        API_GET_CONTACT_STATE = getUserHost() + "V3/Contact/GetContactsState";
        API_UPLOAD_CONTACT = getUserHost() + "V3/Contact/UploadContacts";
        API_SHARE_WISH = getUserHost() + "V3/Desire/IncrementShareCount";
        API_TOP_WISH = getUserHost() + "V3/Desire/GetTopDesires";

        // The "Ablum" spelling is part of both the server paths and the field names. Correcting it
        // in either would change the URL or break references.
        API_ACCOUNT_ADDUSERABLUM = getUserHost() + "V3/Account/AddUserAblum";
        API_ACCOUNT_BATCHUPDATEABLUMS = getUserHost() + "V3/Account/BatchUpdateAblums";
        API_DYNAMIC_LIST = getUserHost() + "V3/UserDynamic/DynamicList";
        API_ACCOUNT_EDIT = getUserHost() + "V3/Account/Edit";
        API_PRAISE_DYNAMIC = getUserHost() + "V3/UserDynamic/PraiseDynamic";

        API_THREE_LOGIN_BIND = getUserHost() + "V3/UserCenter/ThreeLoginBind";
        API_SET_PWD = getUserHost() + "V3/UserCenter/ModifyPassword";

        API_COMPLATE_USERINFO = getUserHost() + "V3/UserCenter/ComplateUserInfo";
        API_COMPLATE_HEADIMG = getUserHost() + "V3/UserCenter/ComplateHeadImg";

        API_ACCOUNT_INTERVIEWS = getUserHost() + "V3/Account/Interviews";

        API_ACCOUNT_ANSWERINTERVIEW = getUserHost() + "V3/Account/AnswerInterview";

        API_VIDEO_CERT = getUserHost() + "V3/Certification/VideoCert";
        API_VIDEO_GETCERT = getUserHost() + "V3/Certification/GetVideoCert";

        API_GET_CERTIFICATE_VERIFY = getUserHost() + "V3/Certification/GetVerifyCert";
        API_CERTIFICATE_VERIFY = getUserHost() + "V3/Certification/VerifyCert";

        API_ACCOUNT_ADD_EVALUATE = getUserHost() + "V3/Account/AddEvaluates";
        API_PRAISE_USER_ABLUM = getUserHost() + "V3/Account/PraiseUserAblum";
        API_USER_DESIRE = getUserHost() + "V3/Desire/GetUserDesire";
        API_SHARE_DESIRE = getUserHost() + "V3/Desire/ShareDesire";

        API_RECEIVE_VIRTUAL_GIFT = getUserHost() + "V3/Gift/ReciveVirtualGifts";

        API_REPEAT_RECEIVE_GIFT = getUserHost() + "V3/Gift/ReciveVirtualGift";
        API_REPLAY_RECEIVE_GIFT = getUserHost() + "V3/Gift/ReplayAndReciveGift";

        API_ACCOUONT_BLACK_LIST = getUserHost() + "V3/Account/Blacklist";
        API_ACCOUNT_ADD_BLACK = getUserHost() + "V3/Account/AddBlacklist";
        // The payment endpoints use the Payment controller, while API_PAY above uses
        // Common/GetWalletPayInfo. The two groups are separate paths on the same host.
        API_COIN_RECHARGE_INFO = getUserHost() + "V3/Payment/JajoCoinRechargeInfo";
        API_PAY_BUY_WALLET = getUserHost() + "V3/Payment/BuyJajoCoinByWallet";
        API_PAY_ORDERJAJOCOIN = getUserHost() + "V3/Payment/OrderJajoCoin";
        API_PAY_RECORD = getUserHost() + "V3/Payment/TransactionRecords";
        API_PAY_CASHOUT = getUserHost() + "V3/Payment/CashOut";
        API_HOME_USER = getUserHost() + "V3/UserCenter/HomeUsers";
        API_BUYJAJOCOUNT = getUserHost() + "V3/UserCenter/BuyJajoCount";
        API_HOMEJAJO = getUserHost() + "V3/UserCenter/HomeJajo";
        API_SEND_INVITE_MESSAGE = getUserHost() + "V3/Account/SendInviteMessage";

        API_USER_TOPIC = getUserHost() + "V3/UserDynamic/TopicList";

        // The RedSquare endpoints are distinct from the RedPacket ones assigned earlier, even
        // where the actions sound alike, such as Receive.
        API_SEND_JJ_PACKET = getUserHost() + "V3/RedSquare/CreateJJ";
        API_SEND_QUESTION_PACKET = getUserHost() + "V3/RedSquare/CreateQuestion";
        API_REDSQUARE_TOPRECEIVEREDS = getUserHost() + "V3/RedSquare/TopReceiveReds";
        API_REDSQUARE_LIST = getUserHost() + "V3/RedSquare/List";
        API_REDSQUARE_JJINFO = getUserHost() + "V3/RedSquare/JJInfo";
        API_REDSQUARE_QUESTIONINFO = getUserHost() + "V3/RedSquare/QuestionInfo";
        API_REDSQUARE_RECEIVE = getUserHost() + "V3/RedSquare/Receive";
        API_USER_CENTER_JAJO_GREET = getUserHost() + "V3/UserCenter/JajoGreeting";
        API_JAJO_DETAIL = getUserHost() + "V3/RedSquare/JJReceiveList";
        API_REDPACKET_REDINFO = getUserHost() + "V3/RedPacket/RedInfo";
        API_QUESTION_DETAIL = getUserHost() + "V3/RedSquare/AnswerList";
        API_QUESTION_PRAISE = getUserHost() + "V3/RedSquare/PraiseAnswer";
        API_ACCEPT_ANSWER = getUserHost() + "V3/RedSquare/AcceptTheAnswer";
        API_MY_SEND_PACKET = getUserHost() + "V3/RedSquare/GiveReds";
        API_MY_RECEIVE_PACKET = getUserHost() + "V3/RedSquare/ReceiveReds";

        API_USER_CENTER_WISH_LIST = getUserHost() + "V3/UserCenter/WishList";
        API_USER_CENTER_NEAR_USERS = getUserHost() + "V3/UserCenter/NearestUsers";

        API_GIFT_RECEIVE_STATISTIC = getUserHost() + "V3/Gift/ReceiveStatistic";

        // This is the same path as API_USERTASK_GETUSERSIGNS.
        API_GET_SIGN = getUserHost() + "V3/UserTask/GetUserSigns";

        API_SIGN = getUserHost() + "V3/UserTask/UserSign";

        API_GET_CAREER_CERT = getUserHost() + "V3/Certification/GetCareerCert";

        API_ACCOUNT_UPDATEUSERPOSITION = getUserHost() + "V3/Account/UpdateUserPosition";

        API_RECEIVEJAJOCOINAFTERSHARE = getUserHost() + "V3/Sale/ReceiveJajoCoinAfterShare";

        // This is the last field covered by initIP. Fields declared after this method but not
        // listed here, such as those built on BASEHOST_V11_COMM, keep their class-load values.
        API_DELETE_ALBUM = getUserHost() + "V3/Account/RemoveUserAblum";
    }

    /**
     * Read once from the system property when the class initializes, with a fixed default. It is
     * final and initIP never touches it, so changing the property afterwards has no effect.
     */
    private static final String BAIDU_HOST = System.getProperty("jianjiao.host.baidu", "http://api.map.baidu.com");
    /**
     * The paths start with "/", so the base must not end with one, or the URL gets a double slash.
     */
    public static final String BAIDU_IP_ADDRESS = BAIDU_HOST + "/location/ip";
    public static final String BAIDU_SEARCH_ADDRESS = BAIDU_HOST + "/place/v2/suggestion";
    public static final String BAIDU_SEARCH_ADDRESS_DETAIL = BAIDU_HOST + "/place/v2/search";

    /**
     * Declared without an initializer and before the first field that calls getUserHost. Static
     * fields initialize in textual order, so an initializer placed on a declaration after those
     * fields would overwrite the domain already fetched during class loading. It is public so
     * other code can install fresh settings before calling initIP.
     */
    public static GlobalCollectDomain GLOBALCOLLECTDOMAIN;

    /**
     * Unlike the Baidu base, this one is not final, but the three URLs below are computed from it
     * only once at class load. Reassigning it later does not update them, and initIP does not
     * rebuild them. The value must end with "/" because the paths below have no leading slash.
     */
    public static String BASEHOST_V11_COMM = System.getProperty("jianjiao.host.common", "http://common.service.example/");

    public static String API_FEED_BACK = BASEHOST_V11_COMM + "api/Common/Report";//意见反馈
    public static String API_CHECKVERSION = BASEHOST_V11_COMM + "api/Common/CheckVersion";//检查新版本

    /**
     * Built only from the common base and not from the settings domain. It therefore holds a
     * complete URL even when getUserHost would return "".
     */
    public static String GET_INIT_SETTING = BASEHOST_V11_COMM + "api/Common/GetSetting";//获取初始设置

    /**
     * Used only by the field initializers; initIP writes "V3" literally. Changing this constant
     * alone would make the class-load URLs and the initIP URLs disagree.
     */
    public static final String API_VERSION_NUM = "V3";
    /**
     * This is the first call to getUserHost, made during static initialization. Loading the class
     * therefore runs MyViewTool.getGlobalSettings, and an exception thrown there surfaces as an
     * ExceptionInInitializerError on first use of the class. If no settings exist yet, the field
     * becomes the relative "V3/UserCenter/Login" until initIP runs.
     */
    public static String API_LOGIN = getUserHost() + API_VERSION_NUM + "/UserCenter/Login";//登录

    public static String API_THIRD_LOGIN = getUserHost() + API_VERSION_NUM + "/UserCenter/ThreeLogin";//第三方登录

    public static String API_LOGIN_CODE = getUserHost() + API_VERSION_NUM + "/UserCenter/ValidCodeLogin";//验证码登录
    public static String API_GET_CODE = getUserHost() + API_VERSION_NUM + "/UserCenter/SendValideCode";//获取验证码

    public static String API_REST_PWD_TICKET = getUserHost() + API_VERSION_NUM + "/UserCenter/ResetPasswordTicket";//验证用户
    public static String API_RESET_PASSWD = getUserHost() + API_VERSION_NUM + "/UserCenter/ResetPassword";//重置密码

    public static String API_LOGOUT = getUserHost() + API_VERSION_NUM + "/UserCenter/loginout";//退出登录
    /**
     * Usable is the path that maps to API_IS_REGISTER, as opposed to Register below.
     */
    public static String API_IS_REGISTER = getUserHost() + API_VERSION_NUM + "/UserCenter/Usable";//判断是否存在
    public static String API_REGISTER = getUserHost() + API_VERSION_NUM + "/UserCenter/Register";//注册
    public static String API_GETUSERTASK = getUserHost() + API_VERSION_NUM + "/Account/GetUserTask";//获取悬浮窗任务
    public static String API_INVITE_INFO = getUserHost() + API_VERSION_NUM + "/Account/InviteInfo";//获取邀请信息
    public static String API_GET_INTEGRAL = getUserHost() + API_VERSION_NUM + "/Account/CollectJajoCoin";//领取简币
    public static String API_USER_MESSAGE = getUserHost() + API_VERSION_NUM + "/Message/UnreadMessages";//私聊列表
    public static String API_USER_PLAT_MESSAGE = getUserHost() + API_VERSION_NUM + "/Message/PlatformMessages";//系统消息
    public static String API_PUBLISH_DYNAMIC = getUserHost() + API_VERSION_NUM + "/UserDynamic/PublishDynamic";//发布动态
    public static String API_TOPIC_DETAIL = getUserHost() + API_VERSION_NUM + "/UserDynamic/TopicDetail";//话题详情
    public static String API_TOPIC_DETAIL_DYNAMIC = getUserHost() + API_VERSION_NUM + "/UserDynamic/TopicDynamics";//话题详情列表

    /**
     * Each of the following initializers calls getUserHost independently. Once the first call has
     * cached a domain, they all see the same host.
     */
    public static String API_GET_CONTACT_STATE = getUserHost() + API_VERSION_NUM + "/Contact/GetContactsState";//通讯录状态

    public static String API_SET_CONTACT_STATE = getUserHost() + API_VERSION_NUM + "/Contact/SetEnableContacts";//设置通讯录
    public static String API_UPLOAD_CONTACT = getUserHost() + API_VERSION_NUM + "/Contact/UploadContacts";//上传通讯录
    public static String API_PAY = getUserHost() + API_VERSION_NUM + "/Common/GetWalletPayInfo";//钱包支付信息

    public static String API_SHARE_WISH_IM = getUserHost() + API_VERSION_NUM + "/Desire/ShareWish";//心愿分享

    public static String API_GET_WISHINFO = getUserHost() + API_VERSION_NUM + "/Desire/GetWishInfo";//获取心愿详情
    public static String API_PUB_WISH = getUserHost() + API_VERSION_NUM + "/Desire/CreateDesire";//发布心愿
    public static String API_WISH_HI = getUserHost() + API_VERSION_NUM + "/Desire/Hi";//和TA打招呼

    public static String API_DELETE_WISH = getUserHost() + API_VERSION_NUM + "/Desire/DeleteWish";//删除心愿
    public static String API_USER_WISH = getUserHost() + API_VERSION_NUM + "/Desire/GetUserWishById";//查询某个用户的心愿

    public static String API_GET_WISHES = getUserHost() + API_VERSION_NUM + "/Desire/GetDesires";//获取心愿列表
    public static String API_WISH_LEFT_COUNT = getUserHost() + API_VERSION_NUM + "/Desire/GetDesireCount";//心愿剩余数量
    public static String API_ACCOUNT_USERINFO = getUserHost() + API_VERSION_NUM + "/Account/UserInfo";//用户信息
    public static String API_GET_ADDRESS_LIST = getUserHost() + API_VERSION_NUM + "/Address/List";//收货地址列表
    public static String API_SAVE_ADDRESS = getUserHost() + API_VERSION_NUM + "/Address/Save";//保存收货地址

    /**
     * The path stays in sync with the initIP assignment only by hand. Editing one without the
     * other makes the URL change whenever initIP runs.
     */
    public static String API_CAR_AUTHTICATION = getUserHost() + API_VERSION_NUM + "/Certification/CarCert";//提交汽车认证
    public static String API_GET_CAR_AUTHTICATION = getUserHost() + API_VERSION_NUM + "/Certification/GetCarCert";//获取汽车认证
    public static String API_PHYSIC_GIFT_LIST = getUserHost() + API_VERSION_NUM + "/Gift/List";//实物性礼品列表
    public static String API_PHYSIC_DETAIL = getUserHost() + API_VERSION_NUM + "/Gift/Detail";//实物性礼品详情
    public static String API_SHOWS_LIST = getUserHost() + API_VERSION_NUM + "/Gift/DryingRecords";//晒单列表

    /**
     * VideoCertification and GetVideoCertification are separate endpoints from VideoCert and
     * GetVideoCert declared further down, and both pairs are rebuilt by initIP.
     */
    public static String API_VIDEO_AUTHTICATION = getUserHost() + API_VERSION_NUM + "/Certification/VideoCertification";//认证
    public static String API_VIDEO_AUTHTICATION_STATE = getUserHost() + API_VERSION_NUM + "/Certification/GetVideoCertification";//认证状态

    public static String API_GIFT_RECEIVELIST = getUserHost() + API_VERSION_NUM + "/Gift/ReceivePhysicalGifts";//领取实物礼品列表
    public static String API_SHOW_ORDER = getUserHost() + API_VERSION_NUM + "/Gift/Drying";//晒单
    public static String API_SEND_GIFT = getUserHost() + API_VERSION_NUM + "/Gift/Give";//赠送请客礼品
    public static String API_RECEIVEDETAIL = getUserHost() + API_VERSION_NUM + "/Gift/ReceiveDetail";//领取记录详情

    public static String API_TOP_WISH = getUserHost() + API_VERSION_NUM + "/Desire/GetTopDesires";//获取热门心愿

    public static String API_DYNAMIC_DEFINE = getUserHost() + API_VERSION_NUM + "/UserDynamic/DynamicDetail";//动态详情
    public static String API_DYNAMIC_COMMENT = getUserHost() + API_VERSION_NUM + "/UserDynamic/DynamicComments";//动态评论列表
    public static String API_COMMENT_DYNAMIC = getUserHost() + API_VERSION_NUM + "/UserDynamic/CommentDynamic";//发布评论
    public static String API_DYNAMIC_DELETE = getUserHost() + API_VERSION_NUM + "/UserDynamic/DeleteDynamic";//删除动态
    /**
     * This is the same TopicList URL as API_USER_TOPIC.
     */
    public static String API_TOPIC_LIST = getUserHost() + API_VERSION_NUM + "/UserDynamic/TopicList";

    public static String API_DESIRE_DETAIL = getUserHost() + API_VERSION_NUM + "/Desire/GetDesireInfo";//心愿详情

    public static String API_DESIR_DELETE = getUserHost() + API_VERSION_NUM + "/Desire/Delete";//删除心愿

    /**
     * This is the same Desire/Hi URL as API_WISH_HI.
     */
    public static String API_DESIRE_HI = getUserHost() + API_VERSION_NUM + "/Desire/Hi";//回复心愿

    public static String API_IM_USERINFO = getUserHost() + API_VERSION_NUM + "/Message/UserInfo";//用户详情

    public static String API_IM_PACK_STATU = getUserHost() + API_VERSION_NUM + "/RedPacket/RedState";//红包领取状态

    public static String API_USER_FOOT = getUserHost() + API_VERSION_NUM + "/Message/Timelines";//用户脚印

    public static String API_COMMENT_DELETE = getUserHost() + API_VERSION_NUM + "/UserDynamic/RemoveComments";//删除动态评论

    /**
     * It has no feature comment, but it belongs to the Message controller alongside UserInfo and
     * Timelines.
     */
    public static String API_IM_EMOTION = getUserHost() + API_VERSION_NUM + "/Message/IMFace";

    public static String API_WEALFARE_HOME = getUserHost() + API_VERSION_NUM + "/Sale/Products";

    /**
     * The UserTask fields from here on have no feature comments. Their meaning is carried only by
     * the path segment after UserTask.
     */
    public static String API_USERTASK_SIGNUSERS = getUserHost() + API_VERSION_NUM + "/UserTask/SignUsers";

    public static String API_USERTASK_GETPRIZE = getUserHost() + API_VERSION_NUM + "/UserTask/GetPrize";

    public static String API_USERTASK_GETPRIZEUSERS = getUserHost() + API_VERSION_NUM + "/UserTask/GetPrizeUsers";

    /**
     * This is the same path as API_GET_SIGN.
     */
    public static String API_USERTASK_GETUSERSIGNS = getUserHost() + API_VERSION_NUM + "/UserTask/GetUserSigns";

    public static String API_USERTASK_GETTOTALLUCH = getUserHost() + API_VERSION_NUM + "/UserTask/GetTotalLuch";

    public static String API_USERTASK_GETTIMEDRED = getUserHost() + API_VERSION_NUM + "/UserTask/GetTimedRed";

    public static String API_USERTASK_GETLUCKKING = getUserHost() + API_VERSION_NUM + "/UserTask/GetLuckKing";

    public static String API_USERTASK_GETNOVICETASKS = getUserHost() + API_VERSION_NUM + "/UserTask/GetNoviceTasks";

    public static String API_FOCUS_USER = getUserHost() + API_VERSION_NUM + "/Contact/Follow";//关注

    public static String API_CONTACT_FRIENDS = getUserHost() + API_VERSION_NUM + "/Contact/Friends";

    /**
     * These RedPacket endpoints are distinct from the RedSquare endpoints used by the
     * packet-square fields later on.
     */
    public static String API_SEND_REDPACK = getUserHost() + API_VERSION_NUM + "/RedPacket/Give";//发普通红包

    public static String API_GET_REDPACK = getUserHost() + API_VERSION_NUM + "/RedPacket/Receive";//领取普通红包

    /**
     * This field has a preceding blank line pair with no effect; it still follows the same
     * host-plus-path rule.
     */
    public static String API_ALLPACK_INFO = getUserHost() + API_VERSION_NUM + "/RedPacket/GetRedPacketCountInfo";//红包统计信息


    public static String API_ALLPACK_RECEIVE = getUserHost() + API_VERSION_NUM + "/RedPacket/GetReciveRedPacketUser";//收到的红包
    public static String API_ALLPACK_SEND = getUserHost() + API_VERSION_NUM + "/RedPacket/GetSendRedPacket";//发出的红包

    public static String API_SHARE_WISH = getUserHost() + API_VERSION_NUM + "/Desire/IncrementShareCount";//心愿分享

    /**
     * The ComplateUserInfo and ComplateHeadImg spellings come from the server paths and must be
     * kept as written.
     */
    public static String API_COMPLATE_USERINFO = getUserHost() + API_VERSION_NUM + "/UserCenter/ComplateUserInfo";//第三方登录完善信息

    public static String API_COMPLATE_HEADIMG = getUserHost() + API_VERSION_NUM + "/UserCenter/ComplateHeadImg";//第三方登录补充头像

    public static String API_DYNAMIC_LIST = getUserHost() + API_VERSION_NUM + "/UserDynamic/DynamicList";//动态列表

    public static String API_PRAISE_DYNAMIC = getUserHost() + API_VERSION_NUM + "/UserDynamic/PraiseDynamic";//点赞动态

    public static String API_ACCOUNT_EDIT = getUserHost() + API_VERSION_NUM + "/Account/Edit";//编辑资料

    public static String API_ACCOUNT_INTERVIEWS = getUserHost() + API_VERSION_NUM + "/Account/Interviews";//用户面试列表

    public static String API_ACCOUNT_ANSWERINTERVIEW = getUserHost() + API_VERSION_NUM + "/Account/AnswerInterview";//处理面试

    public static String API_VIDEO_CERT = getUserHost() + API_VERSION_NUM + "/Certification/VideoCert";//提交短视频认证

    public static String API_VIDEO_GETCERT = getUserHost() + API_VERSION_NUM + "/Certification/GetVideoCert";//获取是否认证以及短视频信息

    public static String API_GET_CERTIFICATE_VERIFY = getUserHost() + API_VERSION_NUM + "/Certification/GetVerifyCert";//获取证件认证信息

    public static String API_CERTIFICATE_VERIFY = getUserHost() + API_VERSION_NUM + "/Certification/VerifyCert";//提交证件认证信息

    public static String API_ACCOUNT_ADD_EVALUATE = getUserHost() + API_VERSION_NUM + "/Account/AddEvaluates";//提交评价标签

    public static String API_PRAISE_USER_ABLUM = getUserHost() + API_VERSION_NUM + "/Account/PraiseUserAblum";//点赞分享标签和心愿

    public static String API_USER_DESIRE = getUserHost() + API_VERSION_NUM + "/Desire/GetUserDesire";//获取用户最新一条心愿

    public static String API_SHARE_DESIRE = getUserHost() + API_VERSION_NUM + "/Desire/ShareDesire";//分享心愿

    /**
     * These album endpoints share the Account controller with the other profile-editing paths and
     * keep its "Ablum" spelling.
     */
    public static String API_ACCOUNT_ADDUSERABLUM = getUserHost() + API_VERSION_NUM + "/Account/AddUserAblum";

    public static String API_ACCOUNT_BATCHUPDATEABLUMS = getUserHost() + API_VERSION_NUM + "/Account/BatchUpdateAblums";

    public static String API_ACCOUNT_GETVISITRECORDS = getUserHost() + API_VERSION_NUM + "/Account/GetVisitRecords";//访客全部记录

    public static String API_CAREER_CERTIFICATE = getUserHost() + API_VERSION_NUM + "/Certification/CareerCert";//提交从业资格认证

    public static String API_THREE_LOGIN_BIND = getUserHost() + API_VERSION_NUM + "/UserCenter/ThreeLoginBind";//第三方登录时下绑定手机号

    public static String API_SET_PWD = getUserHost() + API_VERSION_NUM + "/UserCenter/ModifyPassword";//修改密码

    public static String API_GIFT_RECEIVE_STATISTIC = getUserHost() + API_VERSION_NUM + "/Gift/ReceiveStatistic";//请客礼物接收统计

    public static String API_RECEIVE_VIRTUAL_GIFT = getUserHost() + API_VERSION_NUM + "/Gift/ReciveVirtualGifts";//虚拟礼物列表

    /**
     * ReciveVirtualGift, singular, is a different path from the plural ReciveVirtualGifts above,
     * even though the names differ by one letter.
     */
    public static String API_REPEAT_RECEIVE_GIFT = getUserHost() + API_VERSION_NUM + "/Gift/ReciveVirtualGift";//回赠虚拟礼物或金币

    public static String API_REPLAY_RECEIVE_GIFT = getUserHost() + API_VERSION_NUM + "/Gift/ReplayAndReciveGift";//回赠虚拟礼物或金币不想再领取

    public static String API_ACCOUONT_BLACK_LIST = getUserHost() + API_VERSION_NUM + "/Account/Blacklist";//获取黑名单列表

    public static String API_ACCOUNT_ADD_BLACK = getUserHost() + API_VERSION_NUM + "/Account/AddBlacklist";//加入/解除黑名单

    /**
     * The JajoCoin payment paths form one flow: recharge options, order creation and status check,
     * each at its own URL.
     */
    public static String API_COIN_RECHARGE_INFO = getUserHost() + API_VERSION_NUM + "/Payment/JajoCoinRechargeInfo";//简币充值方案

    public static String API_PAY_BUY_WALLET = getUserHost() + API_VERSION_NUM + "/Payment/BuyJajoCoinByWallet";//生成钱包充值订单号

    public static String API_PAY_ORDERJAJOCOIN = getUserHost() + API_VERSION_NUM + "/Payment/OrderJajoCoin";//检查充值状态

    public static String API_PAY_RECORD = getUserHost() + API_VERSION_NUM + "/Payment/TransactionRecords";//交易记录

    public static String API_PAY_CASHOUT = getUserHost() + API_VERSION_NUM + "/Payment/CashOut";//提现申请

    public static String API_HOME_USER = getUserHost() + API_VERSION_NUM + "/UserCenter/HomeUsers";//获取首页用户

    public static String API_BUYJAJOCOUNT = getUserHost() + API_VERSION_NUM + "/UserCenter/BuyJajoCount";//剩余开放简邀次数

    public static String API_HOMEJAJO = getUserHost() + API_VERSION_NUM + "/UserCenter/HomeJajo";//同城简邀列表

    public static String API_SEND_INVITE_MESSAGE = getUserHost() + API_VERSION_NUM + "/Account/SendInviteMessage";//抽取简邀邀请某人

    /**
     * This duplicates API_TOPIC_LIST, and initIP assigns both the same value.
     */
    public static String API_USER_TOPIC = getUserHost() + API_VERSION_NUM + "/UserDynamic/TopicList";//话题集合

    /**
     * CreateJJ and CreateQuestion are separate endpoints for the two packet kinds, each with its
     * own info and detail URLs further down.
     */
    public static String API_SEND_JJ_PACKET = getUserHost() + API_VERSION_NUM + "/RedSquare/CreateJJ";//发送简邀红包

    public static String API_SEND_QUESTION_PACKET = getUserHost() + API_VERSION_NUM + "/RedSquare/CreateQuestion";//发送问答红包

    public static String API_REDSQUARE_TOPRECEIVEREDS = getUserHost() + API_VERSION_NUM + "/RedSquare/TopReceiveReds";//领取红包榜单

    public static String API_REDSQUARE_LIST = getUserHost() + API_VERSION_NUM + "/RedSquare/List";//红包广场列表

    public static String API_REDSQUARE_JJINFO = getUserHost() + API_VERSION_NUM + "/RedSquare/JJInfo";//简邀红包详情

    public static String API_REDSQUARE_QUESTIONINFO = getUserHost() + API_VERSION_NUM + "/RedSquare/QuestionInfo";//问答红包详情

    public static String API_REDSQUARE_RECEIVE = getUserHost() + API_VERSION_NUM + "/RedSquare/Receive";//领取红包

    /**
     * This lives under UserCenter rather than RedSquare, although it sits among the packet-square
     * fields.
     */
    public static String API_USER_CENTER_JAJO_GREET = getUserHost() + API_VERSION_NUM + "/UserCenter/JajoGreeting";//无红包开包返回

    public static String API_JAJO_DETAIL = getUserHost() + API_VERSION_NUM + "/RedSquare/JJReceiveList";//简邀红包领取详情

    public static String API_REDPACKET_REDINFO = getUserHost() + API_VERSION_NUM + "/RedPacket/RedInfo";//普通红包领取详情

    public static String API_QUESTION_DETAIL = getUserHost() + API_VERSION_NUM + "/RedSquare/AnswerList";//问题详情

    public static String API_QUESTION_PRAISE = getUserHost() + API_VERSION_NUM + "/RedSquare/PraiseAnswer";//问题回答点赞

    public static String API_ACCEPT_ANSWER = getUserHost() + API_VERSION_NUM + "/RedSquare/AcceptTheAnswer";//采纳回答

    public static String API_MY_SEND_PACKET = getUserHost() + API_VERSION_NUM + "/RedSquare/GiveReds";//我发出的红包

    public static String API_MY_RECEIVE_PACKET = getUserHost() + API_VERSION_NUM + "/RedSquare/ReceiveReds";//我收到的红包

    public static String API_USER_CENTER_WISH_LIST = getUserHost() + API_VERSION_NUM + "/UserCenter/WishList";//高质量用户心愿列表

    public static String API_USER_CENTER_NEAR_USERS = getUserHost() + API_VERSION_NUM + "/UserCenter/NearestUsers";//附近用户

    /**
     * This is the same URL as API_USERTASK_GETUSERSIGNS. Both fields are kept in sync by initIP.
     */
    public static String API_GET_SIGN = getUserHost() + API_VERSION_NUM + "/UserTask/GetUserSigns";//获取签到信息

    public static String API_SIGN = getUserHost() + API_VERSION_NUM + "/UserTask/UserSign";//签到

    public static String API_GET_CAREER_CERT = getUserHost() + API_VERSION_NUM + "/Certification/GetCareerCert";//获取从业资格认证

    /**
     * Like every field here, it is a plain string. Any request parameters are attached by the
     * caller, not encoded in this value.
     */
    public static String API_ACCOUNT_UPDATEUSERPOSITION = getUserHost() + API_VERSION_NUM + "/Account/UpdateUserPosition";//更新位置信息

    public static String API_RECEIVEJAJOCOINAFTERSHARE = getUserHost() + API_VERSION_NUM + "/Sale/ReceiveJajoCoinAfterShare" ;//分享后领取简币

    /**
     * This is the last user-host field. Its path uses RemoveUserAblum, matching the spelling of
     * the other album endpoints.
     */
    public static String API_DELETE_ALBUM = getUserHost() + API_VERSION_NUM + "/Account/RemoveUserAblum";//删除相册
}
