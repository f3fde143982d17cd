/*
 * Builds the app-upgrade prompt from an UpdateAppDomain, choosing between a forced upgrade and an
 * optional one by its State value. The custom two-button layout is inflated, its title and button
 * texts and click handlers are filled in per state, and then the dialog is shown at a fixed
 * fraction of the screen width. Both the forced and optional upgrade buttons open the download
 * address in a browser through UiUtils.goWeb. Any other State yields null, so callers have to
 * check before using the result.
 */
package com.lanterel.jianjiao.business.apkupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.base.UpdateAppDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;

import org.xutils.common.util.DensityUtil;

public class ApkUpdate
{

    /**
     * 获取升级弹出框
     *
     * @param context
     * @param updateDomain 2升级 1延迟升级
     * @return
     */
    public static AlertDialog getDialog(final Context context, final UpdateAppDomain updateDomain)
    {
        // The dialog is created but not shown yet, so the handlers below can capture it and
        // dismiss it later.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_twobt, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_towbt_title);
        TextView leftTV = (TextView) view.findViewById(R.id.dialog_towbt_confirm);
        TextView rightTV = (TextView) view.findViewById(R.id.dialog_towbt_cancel);
        // State 2 is the forced upgrade: back press and outside touches cannot close the dialog,
        // so the user must either upgrade or quit.
        if (updateDomain.State == 2)
        {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            title.setText("当前版已不可用,请升级到最新版本,体验全新的尖叫！");

            leftTV.setText("退出");
            rightTV.setText("立即更新");

            //退出
            leftTV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // killAll runs only when the static activity reference is set; otherwise the
                    // exit tap does nothing and the dialog stays up.
                    if (BaseFragmentActivity.activity != null)
                    {
                        BaseFragmentActivity.killAll();
                    }
                }
            });

            //立即升级
            rightTV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog is left open after opening the download page, so a forced upgrade
                    // still blocks the app on return.
                    UiUtils.goWeb(updateDomain.DownLoadUrl);

                }
            });

        }
        else if (updateDomain.State == 1)
        {
            // State 1 is the optional upgrade, so the dialog keeps its default cancelable
            // behaviour and the left button just dismisses it.
            title.setText("检测到新版本,快升级到新版本,体验全新的尖叫吧！");
            leftTV.setText("稍后再说");
            rightTV.setText("立即更新");

            //稍后再说
            leftTV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            //立即升级
            rightTV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UiUtils.goWeb(updateDomain.DownLoadUrl);
                }
            });
        }
        else
        {
            // Any State other than 1 or 2 means no prompt; nothing is shown and null is returned.
            return null;
        }
        // show() must come before setContentView, because the AlertDialog installs its own layout
        // when shown and the custom view has to replace it afterwards.
        dialog.show();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Width is four fifths of the screen, in integer math, e.g. 1080 pixels gives 1080 * 4 / 5
        // = 864; height wraps the content.
        dialogWindow.setLayout(DensityUtil.getScreenWidth() * 4 / 5, LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
