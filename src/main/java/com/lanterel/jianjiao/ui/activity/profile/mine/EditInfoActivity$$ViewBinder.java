/*
 * Binds the activity's layout views to EditInfoActivity's fields and routes their clicks. bind
 * goes through a fixed list of view ids. For each id it asks the ButterKnife Finder for the view
 * under source, casts it to the field's type and stores it on target. For the tappable rows, the
 * two gift icons and the nickname text, it also attaches a DebouncingOnClickListener that passes
 * the tapped view to target.onClick, which switches on the view id. unbind sets each of those
 * fields back to null. EditInfoActivity.onCreate calls ButterKnife.bind(this) before it reads any
 * bound view, because the fields stay null until then.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.widgets.tag.TagCloudLayout;

/**
 * Assigns the activity's package-private fields directly, which only compiles from the same
 * package as EditInfoActivity.
 */
public class EditInfoActivity$$ViewBinder<T extends EditInfoActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a missing id throws, and castView throws when a view
     * has the wrong class. The description string names the field in the error, so the layout must
     * contain every id listed here. The lookups don't depend on one another, so their order only
     * matters for the listener rule on the next line.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup. Each setOnClickListener acts on
        // whatever it holds, so no new lookup may be inserted between a row's findRequiredView and
        // its listener.
        View view;
        // The description names both the field and the method, so a failure message also points at
        // the onClick binding.
        view = (View) finder.findRequiredView(source, R.id.ll_nickname, "field 'llNickname' and method 'onClick'");
        target.llNickname = (LinearLayout) finder.castView(view, R.id.ll_nickname, "field 'llNickname'");
        // ButterKnife's debouncing listener ignores further clicks until the main thread has
        // finished with the current one, so a double tap can't open two pickers or screens. Every
        // listener calls the same target.onClick, and the activity tells the views apart by getId.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target is the final parameter captured by the listener, so clicks always go to
                // the activity instance passed to bind.
                target.onClick(p0);
            }
        });
        // Age label. setUserUI fills it from BirthDay, and the birthday picker keeps the chosen
        // date string in its tag so the picker can reopen on that date.
        view = (View) finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
        target.tvAge = (TextView) finder.castView(view, R.id.tv_age, "field 'tvAge'");
        // Age row; onClick opens the birthday picker for it.
        view = (View) finder.findRequiredView(source, R.id.ll_age, "field 'llAge' and method 'onClick'");
        target.llAge = (LinearLayout) finder.castView(view, R.id.ll_age, "field 'llAge'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Constellation label. Its text is item StarCategory - 1 of MyViewTool.getConstellation().
        view = (View) finder.findRequiredView(source, R.id.tv_start, "field 'tvStart'");
        target.tvStart = (TextView) finder.castView(view, R.id.tv_start, "field 'tvStart'");
        // Row that opens a single-column picker over the same constellation list.
        view = (View) finder.findRequiredView(source, R.id.ll_start, "field 'llStart' and method 'onClick'");
        target.llStart = (LinearLayout) finder.castView(view, R.id.ll_start, "field 'llStart'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Height label, shown as the number followed by "cm". After a pick, onClick parses the
        // number back by removing that suffix.
        view = (View) finder.findRequiredView(source, R.id.tv_hight, "field 'tvHight'");
        target.tvHight = (TextView) finder.castView(view, R.id.tv_hight, "field 'tvHight'");
        // Height row; its picker lists MyViewTool.getHeight().
        view = (View) finder.findRequiredView(source, R.id.ll_hight, "field 'llHight' and method 'onClick'");
        target.llHight = (LinearLayout) finder.castView(view, R.id.ll_hight, "field 'llHight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Weight label with a "kg" suffix, parsed back the same way after a pick.
        view = (View) finder.findRequiredView(source, R.id.tv_weight, "field 'tvWeight'");
        target.tvWeight = (TextView) finder.castView(view, R.id.tv_weight, "field 'tvWeight'");
        // Weight row; its picker lists MyViewTool.getWeight().
        view = (View) finder.findRequiredView(source, R.id.ll_weight, "field 'llWeight' and method 'onClick'");
        target.llWeight = (LinearLayout) finder.castView(view, R.id.ll_weight, "field 'llWeight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // City label, showing the province and the city separated by two spaces.
        view = (View) finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
        target.tvCity = (TextView) finder.castView(view, R.id.tv_city, "field 'tvCity'");
        // City row; opens the province and city picker.
        view = (View) finder.findRequiredView(source, R.id.ll_city, "field 'llCity' and method 'onClick'");
        target.llCity = (LinearLayout) finder.castView(view, R.id.ll_city, "field 'llCity'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Career label. Together with tv_car below it, only one of the two rows is made visible by
        // setUserUI: Sex 1 shows llWork and Sex 2 shows ll_car.
        view = (View) finder.findRequiredView(source, R.id.tv_work, "field 'tvWork'");
        target.tvWork = (TextView) finder.castView(view, R.id.tv_work, "field 'tvWork'");
        // Car label, in the row shown when Sex is 2.
        view = (View) finder.findRequiredView(source, R.id.tv_car, "field 'tv_car'");
        target.tv_car = (TextView) finder.castView(view, R.id.tv_car, "field 'tv_car'");
        // Career row; opens ProfessionActivity with the current Career.
        view = (View) finder.findRequiredView(source, R.id.ll_work, "field 'llWork' and method 'onClick'");
        target.llWork = (LinearLayout) finder.castView(view, R.id.ll_work, "field 'llWork'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Car row; opens ModifyCarActivity with the current Car.
        view = (View) finder.findRequiredView(source, R.id.ll_car, "field 'll_car' and method 'onClick'");
        target.ll_car = (LinearLayout) finder.castView(view, R.id.ll_car, "field 'll_car'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Income label. For a non-zero Income its text comes from MyViewTool.getIndexInCome.
        view = (View) finder.findRequiredView(source, R.id.tv_income, "field 'tvIncome'");
        target.tvIncome = (TextView) finder.castView(view, R.id.tv_income, "field 'tvIncome'");
        // Income row; picks from the global Income settings list and saves at once.
        view = (View) finder.findRequiredView(source, R.id.ll_income, "field 'llIncome' and method 'onClick'");
        target.llIncome = (LinearLayout) finder.castView(view, R.id.ll_income, "field 'llIncome'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Monthly spending label, filled through MyViewTool.getIndexCost.
        view = (View) finder.findRequiredView(source, R.id.tv_cost, "field 'tvCost'");
        target.tvCost = (TextView) finder.castView(view, R.id.tv_cost, "field 'tvCost'");
        // Spending row; picks from the global SpendEveryMonth list.
        view = (View) finder.findRequiredView(source, R.id.ll_cost, "field 'llCost' and method 'onClick'");
        target.llCost = (LinearLayout) finder.castView(view, R.id.ll_cost, "field 'llCost'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Signature label, showing CustomerSign.
        view = (View) finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
        target.tvSign = (TextView) finder.castView(view, R.id.tv_sign, "field 'tvSign'");
        // Signature row; opens ModifySignatureActivity.
        view = (View) finder.findRequiredView(source, R.id.ll_sign, "field 'llSign' and method 'onClick'");
        target.llSign = (LinearLayout) finder.castView(view, R.id.ll_sign, "field 'llSign'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Prompt for the parts list. setUserUI shows either this text or tag_part, never both.
        view = (View) finder.findRequiredView(source, R.id.tv_part, "field 'tvPart'");
        target.tvPart = (TextView) finder.castView(view, R.id.tv_part, "field 'tvPart'");
        // Tag cloud that shows MostSatisfactoryParts when the list's first entry is non-empty.
        view = (View) finder.findRequiredView(source, R.id.tag_part, "field 'tag_part'");
        target.tag_part = (TagCloudLayout) finder.castView(view, R.id.tag_part, "field 'tag_part'");
        // Row that opens SatisfyingPartActivity.
        view = (View) finder.findRequiredView(source, R.id.ll_part, "field 'llPart' and method 'onClick'");
        target.llPart = (LinearLayout) finder.castView(view, R.id.ll_part, "field 'llPart'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Video status label. Its text depends on VideoStatus values 0 to 4.
        view = (View) finder.findRequiredView(source, R.id.tv_video, "field 'tvVideo'");
        target.tvVideo = (TextView) finder.castView(view, R.id.tv_video, "field 'tvVideo'");
        // Video row, handled entirely by MyViewTool.intentToVideoAuth.
        view = (View) finder.findRequiredView(source, R.id.ll_video, "field 'llVideo' and method 'onClick'");
        target.llVideo = (LinearLayout) finder.castView(view, R.id.ll_video, "field 'llVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Voice label. It only reports whether VoiceSign is present; it doesn't show the recording
        // itself.
        view = (View) finder.findRequiredView(source, R.id.tv_speek, "field 'tvSpeek'");
        target.tvSpeek = (TextView) finder.castView(view, R.id.tv_speek, "field 'tvSpeek'");
        // Voice row; opens VoiceRecordActivity.
        view = (View) finder.findRequiredView(source, R.id.ll_speek, "field 'llSpeek' and method 'onClick'");
        target.llSpeek = (LinearLayout) finder.castView(view, R.id.ll_speek, "field 'llSpeek'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Relationship status label. It is the first item counted by ganqingInfo.
        view = (View) finder.findRequiredView(source, R.id.tv_ganqing, "field 'tvGanqing'");
        target.tvGanqing = (TextView) finder.castView(view, R.id.tv_ganqing, "field 'tvGanqing'");
        // Row that opens a single-column picker over the RelationshipStatus settings.
        view = (View) finder.findRequiredView(source, R.id.ll_ganqing, "field 'llGanqing' and method 'onClick'");
        target.llGanqing = (LinearLayout) finder.castView(view, R.id.ll_ganqing, "field 'llGanqing'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Prompt for the EmotionalState tags. It swaps with tag_myganqing in the same way as the
        // parts prompt.
        view = (View) finder.findRequiredView(source, R.id.tv_myganqing, "field 'tvMyganqing'");
        target.tvMyganqing = (TextView) finder.castView(view, R.id.tv_myganqing, "field 'tvMyganqing'");
        // Tag cloud built from the EmotionalState string through UITool.convertStringToList.
        view = (View) finder.findRequiredView(source, R.id.tag_myganqing, "field 'tag_myganqing'");
        target.tag_myganqing = (TagCloudLayout) finder.castView(view, R.id.tag_myganqing, "field 'tag_myganqing'");
        // Row that opens EmotionalStateActivity.
        view = (View) finder.findRequiredView(source, R.id.ll_myganqing, "field 'llMyganqing' and method 'onClick'");
        target.llMyganqing = (LinearLayout) finder.castView(view, R.id.ll_myganqing, "field 'llMyganqing'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Label for the Expectations text.
        view = (View) finder.findRequiredView(source, R.id.tv_otherneed, "field 'tvOtherneed'");
        target.tvOtherneed = (TextView) finder.castView(view, R.id.tv_otherneed, "field 'tvOtherneed'");
        // Row that opens OtherHalfExpectActivity.
        view = (View) finder.findRequiredView(source, R.id.ll_otherneed, "field 'llOtherneed' and method 'onClick'");
        target.llOtherneed = (LinearLayout) finder.castView(view, R.id.ll_otherneed, "field 'llOtherneed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Label for the FriendsDeclaration text.
        view = (View) finder.findRequiredView(source, R.id.tv_friendwant, "field 'tvFriendwant'");
        target.tvFriendwant = (TextView) finder.castView(view, R.id.tv_friendwant, "field 'tvFriendwant'");
        // Row that opens DeclarateActivity.
        view = (View) finder.findRequiredView(source, R.id.ll_friendwant, "field 'llFriendwant' and method 'onClick'");
        target.llFriendwant = (LinearLayout) finder.castView(view, R.id.ll_friendwant, "field 'llFriendwant'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Despite its name, this label shows AttitudeToSex, not the user's Sex value.
        view = (View) finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'");
        target.tvSex = (TextView) finder.castView(view, R.id.tv_sex, "field 'tvSex'");
        // Row that opens SexAttitudeActivity.
        view = (View) finder.findRequiredView(source, R.id.ll_sex, "field 'llSex' and method 'onClick'");
        target.llSex = (LinearLayout) finder.castView(view, R.id.ll_sex, "field 'llSex'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Label for AttitudeToLove.
        view = (View) finder.findRequiredView(source, R.id.tv_qing, "field 'tvQing'");
        target.tvQing = (TextView) finder.castView(view, R.id.tv_qing, "field 'tvQing'");
        // Row that opens LoveAttitudeActivity.
        view = (View) finder.findRequiredView(source, R.id.ll_qing, "field 'llQing' and method 'onClick'");
        target.llQing = (LinearLayout) finder.castView(view, R.id.ll_qing, "field 'llQing'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Prompt for GoodSkills. It swaps with tag_jineng.
        view = (View) finder.findRequiredView(source, R.id.tv_jineng, "field 'tvJineng'");
        target.tvJineng = (TextView) finder.castView(view, R.id.tv_jineng, "field 'tvJineng'");
        // Row that opens AdeptSkillActivity.
        view = (View) finder.findRequiredView(source, R.id.ll_jineng, "field 'llJineng' and method 'onClick'");
        target.llJineng = (LinearLayout) finder.castView(view, R.id.ll_jineng, "field 'llJineng'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Tag cloud for GoodSkills. It is looked up after its row, unlike the other tag clouds,
        // which changes nothing because the lookups don't depend on one another.
        view = (View) finder.findRequiredView(source, R.id.tag_jineng, "field 'tag_jineng'");
        target.tag_jineng = (TagCloudLayout) finder.castView(view, R.id.tag_jineng, "field 'tag_jineng'");
        // Prompt for WantSkills. It swaps with tag_study.
        view = (View) finder.findRequiredView(source, R.id.tv_study, "field 'tvStudy'");
        target.tvStudy = (TextView) finder.castView(view, R.id.tv_study, "field 'tvStudy'");
        view = (View) finder.findRequiredView(source, R.id.tag_study, "field 'tag_study'");
        target.tag_study = (TagCloudLayout) finder.castView(view, R.id.tag_study, "field 'tag_study'");
        // Row that opens WantSkillActivity.
        view = (View) finder.findRequiredView(source, R.id.ll_study, "field 'llStudy' and method 'onClick'");
        target.llStudy = (LinearLayout) finder.castView(view, R.id.ll_study, "field 'llStudy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Filled part of the completion bar. setInfoProgress replaces its layout params with a
        // width in proportion to InformationPercent.
        view = (View) finder.findRequiredView(source, R.id.tv_jindu_now, "field 'tv_jindu_now'");
        target.tv_jindu_now = (TextView) finder.castView(view, R.id.tv_jindu_now, "field 'tv_jindu_now'");
        // Full-width track of the bar. Its measured width, read once after the first layout pass,
        // counts as 100 percent.
        view = (View) finder.findRequiredView(source, R.id.tv_jindu_all, "field 'tv_jindu_all'");
        target.tv_jindu_all = (TextView) finder.castView(view, R.id.tv_jindu_all, "field 'tv_jindu_all'");
        // Gift icon for the 100 percent reward. Tapping it shows the claimed, claimable or not-yet
        // dialog.
        view = (View) finder.findRequiredView(source, R.id.iv_gift_100, "field 'ivGift100' and method 'onClick'");
        target.ivGift100 = (ImageView) finder.castView(view, R.id.iv_gift_100, "field 'ivGift100'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Caption beside the 100 percent gift. It is hidden along with the icon once bit 0x10 of
        // AcceptanceStatus is set.
        view = (View) finder.findRequiredView(source, R.id.tv_100_info, "field 'tv_100_info'");
        target.tv_100_info = (TextView) finder.castView(view, R.id.tv_100_info, "field 'tv_100_info'");
        // The nickname text is clickable as well, and the activity sends it to the same screen as
        // ll_nickname.
        view = (View) finder.findRequiredView(source, R.id.tv_nicknamenew, "field 'tvNicknamenew' and method 'onClick'");
        target.tvNicknamenew = (TextView) finder.castView(view, R.id.tv_nicknamenew, "field 'tvNicknamenew'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Gift icon for the 70 percent reward.
        view = (View) finder.findRequiredView(source, R.id.iv_gift_70, "field 'ivGift70' and method 'onClick'");
        target.ivGift70 = (ImageView) finder.castView(view, R.id.iv_gift_70, "field 'ivGift70'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // 70 percent marker on the bar. It is hidden with the gift once bit 0x01 of
        // AcceptanceStatus is set.
        view = (View) finder.findRequiredView(source, R.id.iv_70_progress, "field 'iv_70_progress'");
        target.iv_70_progress = (ImageView) finder.castView(view, R.id.iv_70_progress, "field 'iv_70_progress'");
        // Caption for the 70 percent reward, hidden by the same bit.
        view = (View) finder.findRequiredView(source, R.id.tv_70_info, "field 'tv_70_info'");
        target.tv_70_info = (TextView) finder.castView(view, R.id.tv_70_info, "field 'tv_70_info'");
        view = (View) finder.findRequiredView(source, R.id.iv_jindu_70, "field 'iv_jindu_70'");
        target.iv_jindu_70 = (ImageView) finder.castView(view, R.id.iv_jindu_70, "field 'iv_jindu_70'");
        // Heading for the personal group. setProgress writes its counter out of 13.
        view = (View) finder.findRequiredView(source, R.id.tv_person_info, "field 'tv_person_info'");
        target.tv_person_info = (TextView) finder.castView(view, R.id.tv_person_info, "field 'tv_person_info'");
        // Heading for the group counted by ganqingInfo, out of 6.
        view = (View) finder.findRequiredView(source, R.id.tv_ganqing_info, "field 'tv_ganqing_info'");
        target.tv_ganqing_info = (TextView) finder.castView(view, R.id.tv_ganqing_info, "field 'tv_ganqing_info'");
        // Heading for the two skill items.
        view = (View) finder.findRequiredView(source, R.id.tv_hobby_info, "field 'tv_hobby_info'");
        target.tv_hobby_info = (TextView) finder.castView(view, R.id.tv_hobby_info, "field 'tv_hobby_info'");
        // Root layout. onCreate registers a one-shot global layout listener on it to learn the
        // bar's width.
        view = (View) finder.findRequiredView(source, R.id.ll_main, "field 'll_main'");
        target.ll_main = (LinearLayout) finder.castView(view, R.id.ll_main, "field 'll_main'");
    }

    /**
     * Clears every field that bind set, in the same order. The activity then holds no view
     * references, and any later access through these fields throws NullPointerException.
     */
    @Override
    public void unbind(T target) {
        // Only fields are cleared; nothing here touches the views or their listeners.
        target.llNickname = null;
        target.tvAge = null;
        target.llAge = null;
        target.tvStart = null;
        target.llStart = null;
        target.tvHight = null;
        target.llHight = null;
        target.tvWeight = null;
        target.llWeight = null;
        target.tvCity = null;
        target.llCity = null;
        target.tvWork = null;
        target.tv_car = null;
        target.llWork = null;
        target.ll_car = null;
        target.tvIncome = null;
        target.llIncome = null;
        target.tvCost = null;
        target.llCost = null;
        target.tvSign = null;
        target.llSign = null;
        target.tvPart = null;
        target.tag_part = null;
        target.llPart = null;
        target.tvVideo = null;
        target.llVideo = null;
        target.tvSpeek = null;
        target.llSpeek = null;
        target.tvGanqing = null;
        target.llGanqing = null;
        target.tvMyganqing = null;
        target.tag_myganqing = null;
        target.llMyganqing = null;
        target.tvOtherneed = null;
        target.llOtherneed = null;
        target.tvFriendwant = null;
        target.llFriendwant = null;
        target.tvSex = null;
        target.llSex = null;
        target.tvQing = null;
        target.llQing = null;
        target.tvJineng = null;
        target.llJineng = null;
        target.tag_jineng = null;
        target.tvStudy = null;
        target.tag_study = null;
        target.llStudy = null;
        target.tv_jindu_now = null;
        target.tv_jindu_all = null;
        target.ivGift100 = null;
        target.tv_100_info = null;
        target.tvNicknamenew = null;
        target.ivGift70 = null;
        target.iv_70_progress = null;
        target.tv_70_info = null;
        target.iv_jindu_70 = null;
        target.tv_person_info = null;
        target.tv_ganqing_info = null;
        target.tv_hobby_info = null;
        // ll_main is cleared last, matching its place as the last lookup in bind.
        target.ll_main = null;
    }
}
