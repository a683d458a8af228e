/*
 * Fills each view_user_info_list_item row from a UserInfo: name, creation time, password hint, a
 * master marker, and a count of stored photos and videos. It also registers child click listeners
 * on the row's action views.
 */
package com.lorrito.lockpri3.adapters;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrito.androidquickdevlib.utils.ListUtils;
import com.lorrito.lockpri3.R;
import com.lorrito.lockpri3.model.beans.MediaInfo;
import com.lorrito.lockpri3.model.beans.UserInfo;

import java.util.List;
import java.util.Locale;

public class UserInfosAdapter extends BaseQuickAdapter<UserInfo,BaseViewHolder> {

    /**
     * Format string for the summary line; its two %d slots take the photo count and then the video
     * count.
     */
    final static String INFO_STR_FROMAT = "账户下存储照片%d张, 视频%d个";

    public UserInfosAdapter(@Nullable List<UserInfo> data) {
        super(R.layout.view_user_info_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        helper.setText(R.id.nameTv, item.getName());
        helper.setGone(R.id.masterMark, item.isMaster());
        helper.setText(R.id.dateTv, item.getCreateTimeStr());
        helper.setText(R.id.passWdTv, UserInfo.Utils.decryptPassWdHint(item.getPassWd()));
        // Photos are the media of type MediaInfo.IMAGE, and every other item counts as a video.
        // For example, 5 media with 3 images shows 3 photos and 2 videos.
        int photoCount = ListUtils.searchItems(item.getMediaInfos(), mediaInfo -> mediaInfo.getType() == MediaInfo.IMAGE).size();
        int videoCount = item.getMediaInfos().size() - photoCount;
        helper.setText(R.id.infoTv, String.format(Locale.CHINA, INFO_STR_FROMAT, photoCount, videoCount));
        // setGone shows the view when the flag is true and hides it when false. Delete and
        // set-as-master appear only when there is more than one account and this one is not the
        // master; move appears whenever there is more than one account.
        helper.setGone(R.id.deleteView, getItemCount() > 1 && !item.isMaster());
        helper.setGone(R.id.setAsMasterView, getItemCount() > 1 && !item.isMaster());
        helper.setGone(R.id.moveView, getItemCount() > 1);
        helper.setVisible(R.id.manageView, getItemCount() > 0);
        // Taps on these views go to the adapter's child click listener, not the row click
        // listener.
        helper.addOnClickListener(R.id.modifyView);
        helper.addOnClickListener(R.id.deleteView);
        helper.addOnClickListener(R.id.setAsMasterView);
        helper.addOnClickListener(R.id.moveView);
        helper.addOnClickListener(R.id.manageView);
    }
}
