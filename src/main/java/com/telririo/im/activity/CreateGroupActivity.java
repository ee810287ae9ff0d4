/*
 * Page for creating a group: the button, throttled by canClick, checks that a name was typed and
 * sends it with the optional introduction through createGroup. On code 0 it toasts and closes,
 * otherwise it shows the server's msg; onDestroy cancels the request so its answer never reaches
 * the closed page.
 */
package com.telririo.im.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telririo.common.activity.AbsActivity;
import com.telririo.common.http.HttpCallback;
import com.telririo.common.utils.ToastUtil;
import com.telririo.im.http.ImHttpUtil;
import com.mn.im.R;

/**
 * 创建群组页面，InterestGroupActivity 按类名打开
 */
public class CreateGroupActivity extends AbsActivity {

    private EditText mEtName;
    private EditText mEtIntroduction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override
    protected void main() {
        setTitle("创建群组");
        mEtName = findViewById(R.id.et_group_name);
        mEtIntroduction = findViewById(R.id.et_group_intro);
        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) createGroup();
            }
        });
    }

    private void createGroup() {
        String name = mEtName.getText().toString().trim();
        // Only the name is required; after trimming, a name of spaces counts as empty, and the
        // introduction may be sent empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入群组名称");
            return;
        }
        // onError is not overridden here, so a network failure ends silently and the form stays
        // open.
        ImHttpUtil.createGroup(name, mEtIntroduction.getText().toString().trim(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("创建成功");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        ImHttpUtil.cancel("createGroup");
        super.onDestroy();
    }
}
