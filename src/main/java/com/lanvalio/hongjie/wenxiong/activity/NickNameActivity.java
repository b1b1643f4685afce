/*
 * Prefills an edit box from the caller's extras. On save it trims the text, rejects empty input
 * with a toast, and otherwise finishes with the name and the echoed position.
 */
package com.lanvalio.hongjie.wenxiong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvalio.hongjie.R;

/**
 * 修改昵称:用户资料传入"nickname",设备列表传入"fuckName"和"position";
 * 保存时以结果码101返回"nike_name",并原样带回"position"
 */
public class NickNameActivity extends AppCompatActivity {

    private EditText mEtNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        mEtNickname = (EditText) findViewById(R.id.et_nickname);
        String nickname = getIntent().getStringExtra("nickname");
        // Only a missing nickname extra falls back; a present but empty one is used as is.
        if (nickname == null) {
            nickname = getIntent().getStringExtra("fuckName");
        }
        mEtNickname.setText(nickname);
        findViewById(R.id.tv_nickname_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mEtNickname.getText().toString().trim();
                // Whitespace-only input trims to empty, so the activity stays open.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(NickNameActivity.this, R.string.menu_nickname_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("nike_name", name);
                // position defaults to 0 when the caller sent none.
                intent.putExtra("position", getIntent().getIntExtra("position", 0));
                // Leaving without saving sets no result, so the caller receives RESULT_CANCELED.
                setResult(101, intent);
                finish();
            }
        });
    }
}
