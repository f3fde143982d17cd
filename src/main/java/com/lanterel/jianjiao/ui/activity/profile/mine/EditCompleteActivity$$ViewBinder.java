/*
 * Connects an EditCompleteActivity to the views of its inflated layout. bind looks up each id on
 * the source through the ButterKnife Finder, casts the view to the type of the matching target
 * field and stores it there. unbind clears those same fields. Five of the views also get a click
 * listener that forwards to target.onClick: the edit-head text and the work, income, cost and
 * skill rows. The activity's switch on view id then handles those clicks. bind has to run once the
 * layout exists, because every lookup is required.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.widgets.MyGridView;
import com.lanterel.jianjiao.ui.widgets.tag.TagCloudLayout;

public class EditCompleteActivity$$ViewBinder<T extends EditCompleteActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when its id is absent from the source view tree, and the
   * quoted description only names the field or method in that failure message. The single view
   * variable is reused for every lookup, so each listener is attached right after its own lookup,
   * before the next lookup overwrites the variable.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.tv_edit_head, "field 'tvEditHead' and method 'onClick'");
    target.tvEditHead = finder.castView(view, R.id.tv_edit_head, "field 'tvEditHead'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap here reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tv_right is bound without a listener here; the activity sets its click handler itself in
    // initUI.
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right'");
    target.tv_right = finder.castView(view, R.id.tv_right, "field 'tv_right'");
    view = finder.findRequiredView(source, R.id.ll_main_girl, "field 'llMainGirl'");
    target.llMainGirl = finder.castView(view, R.id.ll_main_girl, "field 'llMainGirl'");
    view = finder.findRequiredView(source, R.id.gridview_album, "field 'gridviewAlbum'");
    target.gridviewAlbum = finder.castView(view, R.id.gridview_album, "field 'gridviewAlbum'");
    view = finder.findRequiredView(source, R.id.ll_main_man, "field 'llMainMan'");
    target.llMainMan = finder.castView(view, R.id.ll_main_man, "field 'llMainMan'");
    view = finder.findRequiredView(source, R.id.tv_work, "field 'tvWork'");
    target.tvWork = finder.castView(view, R.id.tv_work, "field 'tvWork'");
    view = finder.findRequiredView(source, R.id.ll_work, "field 'llWork' and method 'onClick'");
    target.llWork = finder.castView(view, R.id.ll_work, "field 'llWork'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_income, "field 'tvIncome'");
    target.tvIncome = finder.castView(view, R.id.tv_income, "field 'tvIncome'");
    view = finder.findRequiredView(source, R.id.ll_income, "field 'llIncome' and method 'onClick'");
    target.llIncome = finder.castView(view, R.id.ll_income, "field 'llIncome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cost, "field 'tvCost'");
    target.tvCost = finder.castView(view, R.id.tv_cost, "field 'tvCost'");
    view = finder.findRequiredView(source, R.id.ll_cost, "field 'llCost' and method 'onClick'");
    target.llCost = finder.castView(view, R.id.ll_cost, "field 'llCost'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_jineng, "field 'llJineng' and method 'onClick'");
    target.llJineng = finder.castView(view, R.id.ll_jineng, "field 'llJineng'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_jineng, "field 'tvJineng'");
    target.tvJineng = finder.castView(view, R.id.tv_jineng, "field 'tvJineng'");
    view = finder.findRequiredView(source, R.id.tag_jineng, "field 'tagJineng'");
    target.tagJineng = finder.castView(view, R.id.tag_jineng, "field 'tagJineng'");
  }

  /**
   * Clears the same fifteen fields that bind set; the listeners attached in bind are not removed
   * here.
   */
  @Override
  public void unbind(T target) {
    target.ivHead = null;
    target.tvEditHead = null;
    target.tv_right = null;
    target.llMainGirl = null;
    target.gridviewAlbum = null;
    target.llMainMan = null;
    target.tvWork = null;
    target.llWork = null;
    target.tvIncome = null;
    target.llIncome = null;
    target.tvCost = null;
    target.llCost = null;
    target.llJineng = null;
    target.tvJineng = null;
    target.tagJineng = null;
  }
}
