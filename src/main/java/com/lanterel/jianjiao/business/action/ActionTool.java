package com.lanterel.jianjiao.business.action;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.Config;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.ui.activity.home.MineWishDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.TopicDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.WishDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.dynamic.DynamicDefineActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.JJPacketDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.QuestionPacketDetailActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.AnswerQuestionListActivity;
import com.lanterel.jianjiao.ui.activity.profile.MyAccountActivity;
import com.lanterel.jianjiao.ui.activity.profile.RealGiftAddressActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.UserDynamicActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.fragment.FriendsFActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.ReceiveRealGiftActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.ReceiveRealGiftDetailActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.VirtualGiftActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.galbefen.sdk.business.log.LogHelperSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * action相关工具类
 */
public class ActionTool {
    
    /**
     * Only KXZC_MYSEEN includes this prefix; every other constant is a bare host name compared
     * with uri.getHost().
     */
    public static final String BASE_SCHEME = "kxzc://";
    public static final String KXZC_WEBVIEW = "webview";
    public static final String KXZC_MAINHOME = "mainhome";
    public static final String KXZC_SQUARE = "square";
    public static final String KXZC_MAINMSG = "mainmsg";
    public static final String KXZC_MAINPROFILE = "mainprofile";
    public static final String KXZC_CHATSINGLE = "chatsingle";
    public static final String KXZC_SQUAREREDPACKET = "squareredpacket";
    public static final String KXZC_DESIRELIST = "desires";
    public static final String KXZC_USERHOME = "userhome";
    public static final String KXZC_USERTOPIC = "usertopic";

    //动态
    public static final String KXZC_DYNAMICDETAIL="dynamicdetail";
    
    //我的打赏
    public static final String KXZC_MYSEEN=BASE_SCHEME+"myseen";
    
    //我的动态
    public static final String KXZC_MY_DYNAMIC = "mydynamic";
    //收到的礼品 虚拟
    public static final String KXZC_RECEIVEVIRTUALGIFT="receivevirtualgift";
    //收到的礼品 实物
    public static final String KXZC_RECEIVEREALGIFT="receiverealgift";
    //实物礼品详情
    public static final String KXZC_REALGIFTDETAIL="realgiftdetail";
    //赠送礼物
    public static final String KXZC_SEND_GIFT = "givegift";
    //我的礼物 实物
    public static final String KXZC_GIFT_DETAIL = "realAddress";
    //我的角喵币
    public static final String KXZC_MYACCOUNT="myaccount";
    //角酱彩大奖详情
    public static final String KXZC_JAJOREDDETAIL="jajoreddetail";
    //角酱提问彩 详情
    public static final String KXZC_JAJOQUESTIONDETAIL = "jajoquestiondetail";
    //我被采访列表
    public static final String KXZC_INTERVIEWS="interviews";
    /*
    * 我的心愿单
    * */
    public static final String KXZC_WISH_DETAIL = "wishDetail";

    /*
    * 其他人的心愿单
    * */
    public static final String KXZC_OTHER_WISH_DETAIL = "wishdetail";


    /**
     * 根据scheme跳转
     * @param uriData           Uri数据内容
     */
    public static void goActivityByScheme(String uriData)
    {
        // Logs the raw input before any check, including null or empty input.
        LogHelperSDK.i("goActivityByScheme:"+uriData);
        // Null or empty input is ignored, and Config.gotoUri keeps whatever it already held.
        if(!TextUtils.isEmpty(uriData)) {
            Uri uri = Uri.parse(uriData);
            if(uri!=null){
                Config.gotoUri=uri;
                goActivityByScheme();
            }
        }
    }

    /**
     * 根据scheme跳转
     */
    public static void goActivityByScheme()
    {
        if(Config.gotoUri!=null) {
            Uri uri=Config.gotoUri;
            // Cleared before dispatching, so each stored URI is handled at most once.
            Config.gotoUri=null;
            LogHelperSDK.i("goActivityByScheme:"+uri);
            String host=uri.getHost();
            if(!TextUtils.isEmpty(host)) {

                if(host.equals(KXZC_WEBVIEW))
                {// webview
                    // The url parameter is decoded twice, once by getQueryParameter and once by
                    // URLDecoder. For example, url=a%2520b becomes "a%20b" and then "a b". Only
                    // UnsupportedEncodingException is caught here.
                    String url = uri.getQueryParameter("url");

                    try {
                        String newUrl = URLDecoder.decode(url,"UTF-8");
                        LogHelper.e(newUrl);
                        IntentTool.startWebActivity(newUrl);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                // All tab hosts relaunch MainTabFragmentActivity with CLEAR_TOP and an
                // EXTRA_GOTO_VIEW index: mainhome 0, square 1, mainmsg 2, mainprofile 3, desires
                // 10, squareredpacket 11. MainTabFragmentActivity decides what each index shows.
                if(host.equals(KXZC_MAINHOME))
                {// mainhome
                    Intent intent = new Intent(UiUtils.getContext(), MainTabFragmentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_GOTO_VIEW",0);
                    IntentTool.startActivity(intent);

                }
                else if(host.equals(KXZC_SQUARE))
                {// square
                    Intent intent = new Intent(UiUtils.getContext(), MainTabFragmentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_GOTO_VIEW",1);
                    IntentTool.startActivity(intent);
                }
                else if(host.equals(KXZC_MAINMSG))
                {//mainmsg
                    Intent intent = new Intent(UiUtils.getContext(), MainTabFragmentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_GOTO_VIEW",2);
                    IntentTool.startActivity(intent);
                }
                else if(host.equals(KXZC_MAINPROFILE))
                {// mainprofile
                    Intent intent = new Intent(UiUtils.getContext(), MainTabFragmentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_GOTO_VIEW",3);
                    IntentTool.startActivity(intent);
                }
                else if(host.equals(KXZC_SQUAREREDPACKET))
                {// squareredpacket
                    Intent intent = new Intent(UiUtils.getContext(), MainTabFragmentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_GOTO_VIEW",11);
                    IntentTool.startActivity(intent);
                }

                else if(host.equals(KXZC_DESIRELIST))
                {//心愿单列表
                    Intent intent = new Intent(UiUtils.getContext(), MainTabFragmentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_GOTO_VIEW", 10);
                    IntentTool.startActivity(intent);
                }
                else if(host.equals(KXZC_USERHOME))
                {//用户个人中心
                    // The query key here is "userId", while chatsingle reads "userid"; keys are
                    // matched exactly.
                    String userId = uri.getQueryParameter("userId");
                    Intent intent = new Intent(UiUtils.getContext(), ProfileTransparentActivity.class);
                    intent.putExtra("extra_id",userId);
                    IntentTool.startActivity(intent);
                }
                else if(host.equals(KXZC_WISH_DETAIL)){

                    String wishId = uri.getQueryParameter("id");
                    LogHelper.i("desirId--->" +wishId);
                    Intent in = new Intent(UiUtils.getContext(), MineWishDetailActivity.class);
                    in.putExtra("extra_id",wishId);
                    IntentTool.startActivity(in);
                }else if(host.equals(KXZC_OTHER_WISH_DETAIL)){

                    String wishId = uri.getQueryParameter("id");
                    LogHelper.i("desirId--->" +wishId);
                    Intent in = new Intent(UiUtils.getContext(), WishDetailActivity.class);
                    in.putExtra("extra_id",wishId);
                    IntentTool.startActivity(in);
                }
                else if(host.equals(KXZC_DYNAMICDETAIL))
                { //动态详情
                    // The key is "dynamicID"; if it is missing, the activity gets a null extra_id.
                    String dynamicID = uri.getQueryParameter("dynamicID");
                    Intent dyIntent=new Intent(UiUtils.getContext(), DynamicDefineActivity.class);
                    dyIntent.putExtra("extra_id", dynamicID);
                    IntentTool.startActivity(dyIntent);
                }
                else if(host.equals(KXZC_USERTOPIC)){

                    String topId = uri.getQueryParameter("id");
                    Intent in = new Intent(UiUtils.getContext(), TopicDetailActivity.class);
                    // This screen receives its id under "_id", not the "extra_id" key used by the
                    // other screens.
                    in.putExtra("_id",topId);
                    IntentTool.startActivity(in);

                }

                // The hosts below require a logged-in user. Without one they are silently dropped,
                // while the public hosts above have already been handled.
                if(UserTool.getUser()!=null)
                {
                    if(host.equals(KXZC_CHATSINGLE))
                    {
                        //chatsingle
                        String userId = uri.getQueryParameter("userid");
                        // A missing or empty userid opens no chat.
                        if(!TextUtils.isEmpty(userId))
                        {
                            Intent intent = new Intent(UiUtils.getContext(), ChatActivity.class);
                            intent.putExtra("chat_single",userId);
                            IntentTool.startActivity(intent);
                        }
                    }
                    else if (host.equals(KXZC_MYSEEN.substring(BASE_SCHEME.length())))
                    {
                        //我的打赏
                        IntentTool.startActivity(FriendsFActivity.class);
                    }else if(host.equals(KXZC_MY_DYNAMIC))
                    {
                        IntentTool.startActivity(UserDynamicActivity.class);
                    }else if(host.equals(KXZC_GIFT_DETAIL))
                    {// realAddress
                        IntentTool.startActivity(RealGiftAddressActivity.class);
                    }
                    else if (host.equals(KXZC_REALGIFTDETAIL))
                    {
                        //实物礼品详情
                        String giftId=uri.getQueryParameter("id");
                        Intent intent=new Intent(UiUtils.getContext(), ReceiveRealGiftDetailActivity.class);
                        // The gift id is passed under "extra_string", not "extra_id".
                        intent.putExtra("extra_string",giftId);
                        IntentTool.startActivity(intent);
                    }
                    else if(host.equals(KXZC_RECEIVEVIRTUALGIFT))
                    {//收到的虚拟礼物
                        String userId = uri.getQueryParameter("userId");
                        // Without a userId, VirtualGiftActivity is opened with no extra at all.
                        if(!TextUtils.isEmpty(userId))
                        {
                            Intent intent = new Intent(UiUtils.getContext(), VirtualGiftActivity.class);
                            intent.putExtra("extra_id",userId);
                            IntentTool.startActivity(intent);
                        }
                        else
                        {
                            IntentTool.startActivity(VirtualGiftActivity.class);
                        }

                    }else if(host.equals(KXZC_RECEIVEREALGIFT))
                    {// receiverealgift
                        IntentTool.startActivity(ReceiveRealGiftActivity.class);
                    }
                    else if(host.equals(KXZC_REALGIFTDETAIL))
                    {// realgiftdetail
                        String giftId=uri.getQueryParameter("id");
                        Intent intent=new Intent(UiUtils.getContext(), ReceiveRealGiftDetailActivity.class);
                        intent.putExtra("extra_string",giftId);
                        IntentTool.startActivity(intent);
                    }
                    else if(host.equals(KXZC_MYACCOUNT))
                    {//myaccount
                        IntentTool.startActivity(MyAccountActivity.class);
                    }
                    else if(host.equals(KXZC_JAJOREDDETAIL))
                    {//jajoreddetail
                        // The id is passed as-is, and may be null when the URI has no id
                        // parameter.
                        String ID = uri.getQueryParameter("id");
                        Intent intent=new Intent(UiUtils.getContext(), JJPacketDetailActivity.class);
                        intent.putExtra("extra_id",ID);
                        IntentTool.startActivity(intent);
                    }
                    else if(host.equals(KXZC_JAJOQUESTIONDETAIL))
                    {//jajoquestiondetail
                        String ID = uri.getQueryParameter("id");
                        Intent intent=new Intent(UiUtils.getContext(), QuestionPacketDetailActivity.class);
                        intent.putExtra("extra_id",ID);
                        IntentTool.startActivity(intent);
                    }
                    else if(host.equals(KXZC_INTERVIEWS))
                    {
                        // The "interviews" host opens AnswerQuestionListActivity and passes no
                        // parameters.
                        IntentTool.startActivity(AnswerQuestionListActivity.class);
                    }

                }
            }
        }

    }
}
