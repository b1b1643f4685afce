/*
 * Collects feedback text and picked images in a three-column grid whose last cell is an empty-path
 * placeholder for adding. A picked image is decoded, re-encoded as JPEG into the cache directory
 * and inserted before the placeholder. Submit passes only the trimmed text to the presenter, and
 * feedbackSuccess closes the page.
 */
package com.lanvalio.hongjie.wenxiong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.adapters.AdviceFeedbackAdapter;
import com.lanvalio.hongjie.presenter.RespondActivityPresenter;
import com.lanvalio.hongjie.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈:填写反馈内容,九宫格添加图片,提交后返回
 */
public class RespondActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 200;
    /**
     * The placeholder counts toward this limit, so there are at most 8 images. A pick is allowed
     * while the size is below 9, e.g. with 7 images plus the placeholder one more pick brings it
     * to 9 and blocks further picks.
     */
    private static final int MAX_ITEMS = 9;
    private EditText mEtAdvice;
    private AdviceFeedbackAdapter mAdapter;
    private final List<String> mImages = new ArrayList<>();
    private RespondActivityPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_respond);
        mPresenter = new RespondActivityPresenter(this);
        mEtAdvice = (EditText) findViewById(R.id.et_advice);
        // 最后一项为空路径,即添加图片的加号
        mImages.add("");
        mAdapter = new AdviceFeedbackAdapter(mImages);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_advice_img);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the placeholder cell opens the picker; taps on image cells do nothing.
                if (TextUtils.isEmpty(mImages.get(position)) && mImages.size() < MAX_ITEMS) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    startActivityForResult(intent, PICK_IMAGE);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child click removes that item and redraws the whole grid.
                mImages.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tv_advice_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String advice = mEtAdvice.getText().toString().trim();
                if (TextUtils.isEmpty(advice)) {
                    ToastUtil.showToast(RespondActivity.this, R.string.menu_advice_empty);
                } else {
                    mPresenter.addAdvice(advice);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a content URI are ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                // A stream that is not a decodable image yields null and adds nothing.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap != null) {
                    // A millisecond timestamp keeps each saved copy's name distinct in the cache
                    // directory.
                    File file = new File(getCacheDir(), "advice_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    // Re-encoded as JPEG at quality 80 whatever the source format, so the list
                    // holds local file paths rather than content URIs.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.close();
                    // Inserted at size-1, just before the placeholder, so the add cell stays last;
                    // e.g. with [img, ""] the new path goes to index 1.
                    mImages.add(mImages.size() - 1, file.getPath());
                    mAdapter.notifyDataSetChanged();
                }
            } catch (IOException e) {
                // An I/O failure only prints the trace and leaves the list unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * 反馈提交成功
     */
    public void feedbackSuccess() {
        finish();
    }
}
