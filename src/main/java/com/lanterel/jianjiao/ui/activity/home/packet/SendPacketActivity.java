/*
 * Hosts two packet-sending pages in a pager that cannot be swiped, switched only by two tab
 * labels. The index `what` starts from the launching intent and is changed by tab taps. Each
 * change runs setBackground, which shows the matching indicator, moves the pager to that page,
 * tells the page it is visible and refreshes the local user data from the server. The two pages
 * come from SendPacketFactory's cache, so the same instances are handed to the adapter each time
 * this screen is built.
 */
package com.lanterel.jianjiao.ui.activity.home.packet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragment;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.widgets.MyViewPager;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

@SuppressWarnings("unused")
public class SendPacketActivity extends BaseFragmentActivity
{
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_jjsp)
    private TextView     tv_jjsp;
    @ViewInject(R.id.tv_questionsp)
    private TextView     tv_questionsp;
    @ViewInject(R.id.viewPager)
    private MyViewPager   viewPager;
    @ViewInject(R.id.tv_jj)
    private TextView tv_jj;
    @ViewInject(R.id.tv_question)
    private TextView     tv_question;
    private MainTabViewPagerAdapter mAdapter;
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * Selected page index: 0 for the first page, 1 for the second. It indexes the pager, the
     * adapter and the indicator switch together.
     */
    private int what = 0;
    
    @Override
    protected boolean intentData()
    {
        // A missing extra gives 0, so the first page. Only 1 logs the question event; any other
        // value logs the other event.
        what = preIntent.getIntExtra("extra_int", 0);
        if(what == 1){
            MobclickAgentUtil.onEvent(ct, "um_redsend_question");
        }else{
            MobclickAgentUtil.onEvent(ct, "um_redsend_wow");
        }
        return true;
    }
    
    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_send_packet);
    }
    
    @Override
    protected void initUI()
    {
        ll_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                UiUtils.onHideInputSoftKeyboard(SendPacketActivity.this);//关闭软键盘
                finish();
            }
        });
        
        tv_jj.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                what = 0;
                setBackground();
            }
        });
        
        tv_question.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                what = 1;
                setBackground();
            }
        });
        //引导栏菜单 分页显示  viewpager
        initViewPager();
        // This must run after initViewPager, because switchPage uses mAdapter, which is null until
        // the pager is set up.
        setBackground();
    }
    
    private void setBackground()
    {
        // Both indicators are hidden first, so at most one shows; a value other than 0 or 1 leaves
        // both hidden.
        tv_jjsp.setVisibility(View.INVISIBLE);
        tv_questionsp.setVisibility(View.INVISIBLE);
        switch (what)
        {
            case 0:
                tv_jjsp.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_questionsp.setVisibility(View.VISIBLE);
                break;
        }
        switchPage();
        // Every tab tap, as well as the first display, sends a fresh request for the user's data.
        loadInitData();
    }
    
    public void switchPage(){
        viewPager.setCurrentItem(what, false);
        // Asks the adapter for the fragment the pager holds at this position, which after a
        // restore is the one kept by the fragment manager rather than the factory's instance.
        mAdapter.startUpdate(viewPager);
        BaseFragment shown = (BaseFragment) mAdapter.instantiateItem(viewPager, what);
        // finishUpdate commits the fragment transaction that instantiateItem may have opened;
        // without it a newly added page would stay pending.
        mAdapter.finishUpdate(viewPager);
        // Both pages stay alive in the pager, so they are not recreated on a switch; this call is
        // how the shown page learns it is visible.
        shown.onFragmentVisible();
    }
    
    @Override
    protected void setUI()
    {
    }
    
    @Override
    protected void loadInitData()
    {
        // 更新本地用户数据
        UserTool.getUser4BaseAssest(new INoHttpCallBack()
        {
            @Override
            public void errorCallBack(int code, int what, HttpResultDomain result)
            {
            }

            @Override
            public void successCallBack(int what, Object result)
            {
                UserTool.updateUserDomain((NewUserDomain) result);
            }
        });
    }
    
    //初始化viewpager
    public void initViewPager(){
        // List order must match `what`: position 0 is the first tab and position 1 the second.
        fragments.add(SendPacketFactory.createFragment(0));
        fragments.add(SendPacketFactory.createFragment(1));
        
        mAdapter = new MainTabViewPagerAdapter(getSupportFragmentManager());
        // Swiping is off, so only the tab listeners change the page and `what` always matches the
        // shown page.
        viewPager.setSlideable(false);
        // The limit equals the page count, so both fragments stay attached when switching.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new  ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0) {
                
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
    }
    
    /**
     * Serves fragments from the shared list; after a restore the pager keeps the fragment
     * manager's own instances, not these.
     */
    public class MainTabViewPagerAdapter extends FragmentPagerAdapter
    {
        public MainTabViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int pos)
        {
            // The adapter only calls this when the fragment manager has no fragment of its own
            // stored for the position.
            return fragments.get(pos);
        }
        
        @Override
        public int getCount()
        {
            return fragments.size();
        }
    }
}
