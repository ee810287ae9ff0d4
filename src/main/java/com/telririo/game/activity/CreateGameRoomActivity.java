/*
 * Page for creating a game room: main() fills a four-column grid with the games from getGameList,
 * and the create button checks that a game is picked and a name typed before sending
 * createGameRoom. On success it opens the new room with the returned ids and name and closes
 * itself; onDestroy cancels both requests so neither answer arrives after the page is gone.
 */
package com.telririo.game.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telririo.common.activity.AbsActivity;
import com.telririo.common.http.HttpCallback;
import com.telririo.common.utils.ToastUtil;
import com.telririo.game.adapter.GameSelectAdapter;
import com.telririo.game.bean.GameItemBean;
import com.telririo.game.bean.GameRoomBean;
import com.telririo.game.http.GameHttpUtil;
import com.mn.game.R;

import java.util.Arrays;

/**
 * 创建游戏房间页面
 */
public class CreateGameRoomActivity extends AbsActivity implements View.OnClickListener {

    private GameSelectAdapter mAdapter;
    private EditText mEtRoomName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_game_room;
    }

    @Override
    protected void main() {
        setTitle("创建房间");
        mEtRoomName = findViewById(R.id.et_room_name);
        RecyclerView rvGames = findViewById(R.id.rv_games);
        rvGames.setLayoutManager(new GridLayoutManager(mContext, 4));
        mAdapter = new GameSelectAdapter(mContext);
        rvGames.setAdapter(mAdapter);
        findViewById(R.id.btn_create_room).setOnClickListener(this);
        GameHttpUtil.getGameList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Arrays.toString joins the entries as "[{...}, {...}]", valid JSON array text
                    // since each entry is one object; no entries give "[]" and an empty grid. A
                    // non-zero code or a network error leaves the grid empty without a message.
                    mAdapter.setData(JSON.parseArray(Arrays.toString(info), GameItemBean.class));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Throttled first, so a double tap cannot send createGameRoom twice.
        if (!canClick()) return;
        GameItemBean game = mAdapter.getSelectedGame();
        String roomName = mEtRoomName.getText().toString().trim();
        // The game is checked before the name, so with neither set only the game prompt shows.
        if (game == null) {
            ToastUtil.show("请选择游戏");
            return;
        }
        if (TextUtils.isEmpty(roomName)) {
            ToastUtil.show("请输入房间名称");
            return;
        }
        GameHttpUtil.createGameRoom(game.getId(), roomName, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A success with no info entries is handled as a failure and shows the server's
                // msg.
                if (code != 0 || info.length == 0) {
                    ToastUtil.show(msg);
                    return;
                }
                GameRoomBean room = JSON.parseObject(info[0], GameRoomBean.class);
                GameRoomActivity.forward(mContext, room.getRoomId(), room.getGameId(), room.getRoomName(), true);
                // Closing here means going back from the room does not return to this form.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling by name also drops any getGameList answer another screen is waiting for,
        // since tags are endpoint names.
        GameHttpUtil.cancel("getGameList");
        GameHttpUtil.cancel("createGameRoom");
        super.onDestroy();
    }
}
