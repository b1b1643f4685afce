/*
 * Binds each string in the list to one grid cell. A non-empty string is treated as an image file
 * path: it is loaded into the cell and the cell reports delete-button clicks. An empty string
 * shows the add-image placeholder. The delete icon is hidden only on the last position.
 */
package com.lanvalio.hongjie.adapters;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvalio.hongjie.R;

import java.util.List;

/**
 * 意见反馈添加图片adapter
 */

public class AdviceFeedbackAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AdviceFeedbackAdapter(@Nullable List<String> data) {
        super(R.layout.item_advice_feedback, data);


    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int longPs = 0;//加号位置
        int ps = 0;//当前item位置
        // Index of the last item, so for 4 entries longPs is 3 and only position 3 hides the
        // delete icon.
        longPs = getData().size();
        longPs = longPs - 1;
        ps = helper.getAdapterPosition();
        ImageView imageView = helper.getView(R.id.id_advice_feedback_delete);

        if (!TextUtils.isEmpty(item)) {
            helper.setImageDrawable(R.id.id_img, Drawable.createFromPath(item));
            // Only cells holding a path register the delete button with the adapter's child-click
            // listener.
            helper.addOnClickListener(R.id.id_advice_feedback_delete);
        } else {
            helper.setImageResource(R.id.id_img, R.drawable.advice_feedback_add_img);
        }
        imageView.setVisibility(longPs == ps ? View.GONE : View.VISIBLE);//九宫格最后一位不显示删除按钮

    }
}
