/*
 * Holds analytics event-ID strings and static helpers that report them through the Umeng
 * MobclickAgent SDK. Callers pick a constant and pass it, with a Context and optionally
 * attributes, to one of the onEvent overloads, which forward straight to MobclickAgent. The
 * three-argument String overload first wraps its value in a one-entry map and then goes through
 * the map overload. No state is kept between calls.
 */
package com.lanterel.jianjiao.comm.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Every member is static, so callers use it through the class name without an instance.
 */
public class MobclickAgentUtil {

    /**
     * Forwards the map unchanged as the event's attributes; each key/value pair is reported with
     * the event ID passed in event.
     */
    public static void onEvent(Context context, String event, HashMap<String, String> map) {
        MobclickAgent.onEvent(context, event, map);
    }

    /**
     * Reports the event ID alone, with no attributes.
     */
    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /**
     * 接收到红包点击耗币
     */
    public static void onEvent(Context context, String event, String type) {
        // Builds a fresh one-entry map per call; for example onEvent(ctx, UM_RECHARGE, "5")
        // reports UM_RECHARGE with the attribute coin=5.
        HashMap<String, String> map = new HashMap<>();
        // The key is always "coin" whatever event is passed, so every event sent through this
        // overload carries its value under that single attribute name.
        map.put("coin", type);
        // Goes through the map overload, so any change made there applies here too.
        MobclickAgentUtil.onEvent(context, event, map);
    }

    /**
     * 个人主页
     */
    //主页关注
    public static final String UM_PERSONAL_FOCUS = "um_Personal_focus";
    //帮Ta改变命运
    public static final String UM_PERSONAL_FACE = "um_Personal_face";
    //发布文字
    public static final String UM_PERSONAL_PUBLISH = "um_Personal_publish";
    //个人信息
    public static final String UM_PERSONAL_FILE = "um_Personal_file";
    /**
     * The um_Personal_ group keeps a capital P while the registration group below is lower case;
     * the string is reported exactly as written, so changing its case yields a different event ID
     * in the analytics data.
     */
    public static final String UM_PERSONAL_FILE_SECRET = "um_Personal_file_secret";
    //动态
    public static final String UM_PERSONAL_DYNAMIC = "um_Personal_dynamic";
    //主页点击份礼物
    public static final String UM_PERSONAL_GIFT = "um_Personal_gift";
    /**
     * The _visit_ constants are separate IDs from their plain um_Personal_ counterparts, so
     * UM_PERSONAL_GIFT and this one are counted apart.
     */
    public static final String UM_PERSONAL_VISIT_GIFT = "um_Personal_visit_gift";

    public static final String UM_PERSONAL_VISIT_CHOOSEGIFT = "um_Personal_visit_choosegift";

    //职业
    public static final String UM_PERSONAL_PROFESSION = "um_Personal_profession";
    /**
     * Apply, choose and submit are three distinct IDs that share the profession prefix, so each
     * step is counted on its own.
     */
    public static final String UM_PERSONAL_PROFESSION_APPLY = "um_Personal_profession_apply";
    public static final String UM_PERSONAL_PROFESSION_CHOOSE = "um_Personal_profession_choose";
    public static final String UM_PERSONAL_PROFESSION_SUBMIT = "um_Personal_profession_submit";
    public static final String UM_PERSONAL_WISH = "um_Personal_wish";

    //分享
    public static final String UM_PERSONAL_SHARE = "um_Personal_share";
    /**
     * Counted apart from UM_PERSONAL_SHARE because of its _visit_ segment.
     */
    public static final String UM_PERSONAL_VISIT_SHARE = "um_Personal_visit_share";

    //发送声音
    public static final String UM_PERSONAL_VISIT_SEND = "um_Personal_visit_send";
    //选择语音
    public static final String UM_PERSONAL_VISIT_VOICE = "um_Personal_visit_voice";
    //选择图片
    public static final String UM_PERSONAL_VISIT_PICTURE = "um_Personal_visit_picture";
    //选择视频
    public static final String UM_PERSONAL_VISIT_VIDEO = "um_Personal_visit_video";
    //选择话题
    public static final String UM_PERSONAL_VISIT_TOPIC = "um_Personal_visit_topic";
    //评价
    public static final String UM_PERSONAL_VISIT_EVALUATION = "um_Personal_visit_evaluation";
    //去认证
    public static final String UM_PERSONAL_VISIT_CERTIFICATION = "um_Personal_visit_certification";
    //重新认证
    public static final String UM_PERSONAL_RECERTIFICATION = "um_Personal_recertification";
    //主页关注
    public static final String UM_PERSONAL_VISIT_FOCUS = "um_Personal_visit_focus";
    public static final String UM_PERSONAL_VISIT_CANCEL = "um_Personal_visit_cancel";
    //声音
    public static final String UM_PERSONAL_VISIT_SCREAM = "um_Personal_visit_scream";
    //图片
    public static final String UM_PERSONAL_VISIT_PRAISE = "um_Personal_visit_praise";
    /**
     * These six IDs carry no comment of their own; every value in the class is unique, and reusing
     * one string for two constants would merge their counts.
     */
    public static final String UM_PERSONAL_VISIT_HOPE = "um_Personal_visit_hope";
    public static final String UM_PERSONAL_VISIT_LACK = "um_Personal_visit_lack";
    public static final String UM_PERSONAL_VISIT_MAKE = "um_Personal_visit_make";
    public static final String UM_PERSONAL_VISIT_PART = "um_Personal_visit_part";
    public static final String UM_PERSONAL_VISIT_QUESTION = "um_Personal_visit_question";
    public static final String UM_PERSONAL_VISIT_WILL = "um_Personal_visit_will";

    //注册
    //注册兴趣声音
    public static final String UM_REGISTER_HELLO = "um_register_hello";
    //注册兴趣图片
    public static final String UM_REGISTER_IMAGE = "um_register_image";
    //手机号码
    public static final String UM_REGISTER_NORMAL = "um_register_normal";
    /**
     * Shares the um_register_normal prefix with the constant above but adds a _code suffix, so it
     * is a separate event rather than an attribute of that one.
     */
    public static final String UM_REGISTER_NORMAL_CODE = "um_register_normal_code";
    //微信
    public static final String UM_REGISTER_WECHAT = "um_register_wechat";
    //QQ
    public static final String UM_REGISTER_QQ = "um_register_QQ";
    //微博
    public static final String UM_REGISTER_SINA = "um_register_sina";
    /**
     * The registration IDs are all lower case except um_register_QQ above, whose upper-case QQ is
     * part of the reported ID.
     */
    public static final String UM_REGISTER_INFORMATION = "um_register_information";
    public static final String UM_REGISTER_BINDING = "um_register_binding";
    public static final String UM_REGISTER_SKIP = "um_register_skip";
    //注册喊话
    public static final String UM_REGISTER_WISH = "um_register_wish";


    /**
     * 表白类
     */
    //次数不够进行充值
    public static final String UM_RECHARGE = "um_recharge";
    //点击屏蔽
    public static final String UM_SHIELDING = "um_shielding";
    /**
     * A separate event from UM_SHIELDING; neither is sent as an attribute value of the other.
     */
    public static final String UM_UNSHIELDING = "um_unshielding";

    //发表图片
    public static final String UM_DYNAMIC_PRAISE_1 = "um_dynamic_praise_1";
    //赞美长廊图片
    public static final String UM_DYNAMIC_PRAISE_2 = "um_dynamic_praise_2";
    //自定义送朋友红包
    public static final String UM_DYNAMIC_GIFT_1 = "um_dynamic_gift_1";
    //我的关注界面根据动态分类
    public static final String UM_DYNAMIC_ALL = "um_dynamic_all";
    /**
     * Male, female, topic, friend and nearby sit with UM_DYNAMIC_ALL under the same filter
     * comment, each reported as its own event rather than as a filter attribute.
     */
    public static final String UM_DYNAMIC_MALE = "um_dynamic_male";
    public static final String UM_DYNAMIC_FEMALE = "um_dynamic_female";
    public static final String UM_DYNAMIC_TOPIC = "um_dynamic_topic";
    public static final String UM_DYNAMIC_FRIEND = "um_dynamic_friend";
    public static final String UM_DYNAMIC_NEARBY = "um_dynamic_nearby";

    //祝福模块
    public static final String UM_FACE_GREET = "um_face_greet";
    //照片编辑(剪裁按钮)
    public static final String UM_FACE_IMAGE_CUT = "um_face_image_cut";
    //照片编辑确定按钮点击
    public static final String UM_FACE_IMAGE_SURE = "um_face_image_sure";
    //图片标签中的确定
    public static final String UM_FACE_LABEL_SURE = "um_face_label_sure";
    //二维码分享页点击PK按钮
    public static final String UM_FACE_PK = "um_face_pk";
    //上传的图片按热度排序
    public static final String UM_FACE_PRAISE = "um_face_praise";
    //添加照片入口——相册
    public static final String UM_FACE_ADD_ALBUM = "um_face_add_album";
    //照片添加入口——相机
    public static final String UM_FACE_ADD_CAMERA = "um_face_add_camera";
    //照片添加入口—相机得确定按钮
    public static final String UM_FACE_ADD_CAMERA_SURE = "um_face_add_camera_sure";
    /**
     * Distinct from the album and camera entry IDs above, which keep their own counts.
     */
    public static final String UM_FACE_ADD = "um_face_add";

    //朋友圈得改变查看方式按钮
    public static final String UM_FINDFRIENDS_CHANGE = "um_findfriends_change";
    //朋友圈中点击性别进行查看
    public static final String UM_FINDFRIENDS = "um_findfriends";
    /**
     * These two have no module segment after um_, so the ID alone does not tell which screen sent
     * them.
     */
    public static final String UM_MALE = "um_male";
    public static final String UM_FEMALE = "um_female";

    //首页吼一吼点击
    public static final String UM_INDEX_SCREAM = "um_index_scream";
    //每日签到界面
    public static final String UM_EVERYDAY_SIGN = "um_everyday_sign";
    //幸运美眉兼错单身界面
    public static final String UM_EVERYDAY_KING = "um_everyday_king";
    //拼手气疯抢
    public static final String UM_EVERYDAY_LUCK = "um_everyday_luck";
    //定点开抢
    public static final String UM_EVERYDAY_TIMING = "um_everyday_timing";

    //表白模块
    /**
     * 表白界面左上角点击制作喊话
     */
    public static final String UM_WISH_MAKE = "um_wish_make";
    /**
     * 按类型再次制作，选择成功以后直接弹出该模块界面
     * 喊话内容文字进入
     * 图片模块，直接右上角，类型制作，具体排序上好处理
     * 发布成功，需要选择红类的
     * 图片，一进去就制作
     */
    public static final String UM_WISH_MAKE_TYPE = "um_wish_make_type";
    /**
     * Separate from UM_WISH_IMAGE1 and UM_WISH_IMAGE2 below despite the shared stem.
     */
    public static final String UM_WISH_IMAGE = "um_wish_image";

    //表白模块点击右上角发布
    //图片喊话在点击制作的时候进行发布呀
    public static final String UM_WISH_PUBLISH = "um_wish_publish";
    //发布此表白成功，弹出框
    //发表图片，送红包，几元红包
    public static final String UM_WISH_IMAGE1 = "um_wish_image1";
    //无法进行在线支付
    public static final String UM_WISH_IMAGE2 = "um_wish_image2";
    /**
     * 附近表白只有两种表白
     */
    public static final String UM_WISH_NEARBY = "um_wish_nearby";
    /**
     * 表白（表白成功）
     */
    //达成祝愿按红包赠送个人
    public static final String UM_WISH_ACHIEVE = "um_wish_achieve";
    //点击礼物
    public static final String UM_WISH_GIFT = "um_wish_gift";
    /**
     * 朋友圈中个人表白
     */
    public static final String UM_WISH_ALL = "um_wish_all";
    /**
     * 朋友圈中互动表白
     */
    public static final String UM_WISH_FRIEND = "um_wish_friend";

    /**
     * 红包剪切线
     */
    //红类列表进行表白，分文字类，图片类
    public static final String UM_RED_WOW = "um_red_wow";
    //制表白，分为文字类，图片类，以及数量编号
    public static final String UM_REDSEND_WOW = "um_redsend_wow";

    /**
     * 文字红包，被提问
     */
    //红包列表点击进行问题回答
    public static final String UM_RED_QUESTION = "um_red_question";
    //其他好友回答界面
    public static final String UM_RED_OTHERANSWER = "um_red_otheranswer";
    //弹出框进行邀请点击
    public static final String UM_RED_INVITE = "um_red_invite";
    //给邀请者发送感谢
    public static final String UM_RED_THANKS = "um_red_thanks";

    /**
     * 文字红包，主动提问
     * 红包提问1,自定义文字红包，出现红包开启方式，选择热门中的成语
     * 红包提问2,选择类型，即主动提问
     */
    public static final String UM_REDSEND_QUESTION = "um_redsend_question";

}
