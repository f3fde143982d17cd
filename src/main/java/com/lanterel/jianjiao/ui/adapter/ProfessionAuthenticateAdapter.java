/*
 * Shows a list of professions as pill-shaped labels in a RecyclerView and lets the user pick
 * exactly one by tapping. Each BasicCareerDomain keeps its own selection in tag, with 2 for
 * selected and 1 otherwise, so the adapter changes the caller's list in place and mirrors the
 * chosen items in selectList. A tap resets every tag, marks the tapped item, logs an analytics
 * event and, when the constructor flag is true, opens the submit screen for that profession.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.global.BasicCareerDomain;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.ProfessionAuthenticateSubmitActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfessionAuthenticateAdapter extends RecyclerView.Adapter<ProfessionAuthenticateAdapter.TextViewHolder> {

    private List<BasicCareerDomain> data;
    /**
     * Selected items. The constructor seeds this from the tags, and each tap replaces it with a
     * new list, so callers must re-read it through getSelectList rather than keep an older
     * reference.
     */
    private List<BasicCareerDomain> selectList=null;
    private boolean flag;
    /**
     * Items that already have tag 2 on entry count as selected; the list is kept by reference, so
     * tag changes show up in the caller's objects.
     */
    public  ProfessionAuthenticateAdapter(List<BasicCareerDomain> data,boolean flag){
        selectList = new ArrayList<>();
        for(BasicCareerDomain basic:data){
           if(basic.tag==2){
               selectList.add(basic);
           }
        }
          this.data = data;
        this.flag=flag;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text,parent,false);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        final BasicCareerDomain basic = data.get(position);
        // Tag 1 draws the unselected style; any other tag value draws the selected style.
        if(basic.tag==1){
            holder.tv_content.setBackgroundResource(R.drawable.shape_round_white_s_ce_h);
            holder.tv_content.setTextColor(Color.parseColor("#222231"));
        }else{
            holder.tv_content.setBackgroundResource(R.drawable.shape_round_ec4989);
            holder.tv_content.setTextColor(Color.parseColor("#ffffff"));
        }
        holder.tv_content.setText(basic.Content);
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearAll sets every tag to 1 first, so the toggle below always moves the tapped
                // item to 2, and tapping a selected item never deselects it.
                clearAll();
                if(basic.tag==1){
                    basic.tag=2;
                }else{
                    basic.tag=1;
                }
                selectList.add(basic);
                notifyDataSetChanged();
                // Each tap logs the chosen profession's Content under professiontype, whether or
                // not the submit screen opens.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("professiontype",basic.Content);
                MobclickAgentUtil.onEvent(UiUtils.getContext(),"um_Personal_profession_choose",hashMap);
                if(flag){
                    Intent intent=new Intent(UiUtils.getContext(),ProfessionAuthenticateSubmitActivity.class);
                    // The 其他职业 entry opens the submit screen without an extra_id; every other
                    // entry passes its Code.
                    if(!"其他职业".equals(basic.Content)) {
                        intent.putExtra("extra_id",basic.Code);
                    }
                    IntentTool.startActivity(intent);
                }
            }
        });

    }
    private void clearAll(){
        for(BasicCareerDomain basic:data){
            basic.tag = 1;
        }
        selectList=new ArrayList<BasicCareerDomain>();
        selectList.clear();
        notifyDataSetChanged();
    }
    public List<BasicCareerDomain> getSelectList(){
        return selectList;
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    public  class  TextViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_content;

        public TextViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
