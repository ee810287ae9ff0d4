/*
 * Runs one game room: it reads the room id, game id, room name and owner flag from the launch
 * intent, fills the header, builds an eight-slot horizontal player strip and a bottom-anchored
 * chat list, then gives the game container and room id to GameRoomPresenter for game loading and
 * voice. main() runs setup in a fixed order: views, then adapters, then the presenter, then the
 * server join. Resume, pause and destroy are passed on to the presenter. Destroy also sends a
 * leave request for the room.
 */
package com.telririo.game.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telririo.common.CommonAppConfig;
import com.telririo.common.activity.AbsActivity;
import com.telririo.common.http.HttpCallback;
import com.telririo.game.adapter.GameRoomChatAdapter;
import com.telririo.game.adapter.GameRoomPlayerAdapter;
import com.telririo.game.http.GameHttpUtil;
import com.telririo.game.presenter.GameRoomPresenter;
import com.mn.game.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏房间页面
 */
public class GameRoomActivity extends AbsActivity {

    /**
     * These keys are shared by forward() and getIntentParams(). GameRoomListActivity writes the
     * same keys as string literals, so renaming a key here breaks that launch path.
     */
    private static final String EXTRA_ROOM_ID = "room_id";
    private static final String EXTRA_GAME_ID = "game_id";
    private static final String EXTRA_ROOM_NAME = "room_name";
    private static final String EXTRA_IS_OWNER = "is_owner";

    private String mRoomId;
    private long mGameId;
    private String mRoomName;
    private boolean mIsOwner;
    /**
     * Local mic state, which starts off. Only the mic button flips it, and updateMicUI() draws it.
     */
    private boolean mIsMicOn = false;

    private GameRoomPresenter mPresenter;
    private GameRoomChatAdapter mChatAdapter;

    // 房间信息
    private TextView mTvRoomName;
    private TextView mTvRoomId;
    private TextView mTvOnlineCount;
    private TextView mBtnSelectGame;
    private ImageView mBtnMore;

    // 玩家列表
    private RecyclerView mRvPlayers;
    private TextView mTvGamePlayerCount;

    // 游戏区域
    private ViewGroup mGameContainer;

    // 聊天区域
    private RecyclerView mRvChat;

    private TextView mBtnAddRobot;

    private ImageView mBtnMic;
    private TextView mBtnChatInput;
    private ImageView mBtnGift;

    // ===================== 启动入口 =====================

    public static void forward(Context context, String roomId, long gameId, String roomName, boolean isOwner) {
        // Packs the four launch values under the same keys that getIntentParams() reads back.
        Intent intent = new Intent(context, GameRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        intent.putExtra(EXTRA_ROOM_NAME, roomName);
        intent.putExtra(EXTRA_IS_OWNER, isOwner);
        context.startActivity(intent);
    }

    // ===================== 生命周期 =====================

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_room;
    }

    @Override
    protected boolean isStatusBarWhite() {
        return true;
    }

    @Override
    protected void getIntentParams() {
        Intent intent = getIntent();
        mRoomId = intent.getStringExtra(EXTRA_ROOM_ID);
        // Missing extras become 0 for the game id and false for the owner flag. The strings stay
        // null and are shown as blank text in initViews().
        mGameId = intent.getLongExtra(EXTRA_GAME_ID, 0);
        mRoomName = intent.getStringExtra(EXTRA_ROOM_NAME);
        mIsOwner = intent.getBooleanExtra(EXTRA_IS_OWNER, false);
    }

    @Override
    protected void main() {
        // Order matters here. initPresenter() reads mGameContainer, which initViews() sets. Both
        // the presenter callback and joinRoom() post through mChatAdapter, which
        // initRecyclerViews() creates.
        initViews();
        initRecyclerViews();
        initPresenter();
        joinRoom();
    }

    // ===================== 初始化 =====================

    private void initViews() {
        // 房间信息
        mTvRoomName = findViewById(R.id.tv_room_name);
        mTvRoomId = findViewById(R.id.tv_room_id);
        mTvOnlineCount = findViewById(R.id.tv_online_count);
        mBtnSelectGame = findViewById(R.id.btn_select_game);
        mBtnMore = findViewById(R.id.btn_more);

        // 玩家列表
        mRvPlayers = findViewById(R.id.rv_players);
        mTvGamePlayerCount = findViewById(R.id.tv_game_player_count);

        // 游戏区域
        mGameContainer = findViewById(R.id.game_container);

        // 聊天区域
        mRvChat = findViewById(R.id.rv_chat);

        mBtnAddRobot = findViewById(R.id.btn_add_robot);

        mBtnMic = findViewById(R.id.btn_mic);
        mBtnChatInput = findViewById(R.id.btn_chat_input);
        mBtnGift = findViewById(R.id.btn_gift);

        // 绑定数据
        if (mTvRoomName != null) {
            // Each header view is null-checked before use. A null room name shows as empty, and a
            // null room id shows the label with nothing after it.
            mTvRoomName.setText(mRoomName != null ? mRoomName : "");
        }
        if (mTvRoomId != null) {
            mTvRoomId.setText("房号 " + (mRoomId != null ? mRoomId : ""));
        }
        if (mTvOnlineCount != null) {
            // Shows 1 until updateOnlineCount() replaces it.
            mTvOnlineCount.setText("👤 1");
        }

        setupClickListeners();
    }

    private void setupClickListeners() {
        // 返回按钮
        if (mBtnMore != null) {
            // This button closes the screen, which leads to onDestroy() and its leave request.
            mBtnMore.setOnClickListener(v -> finish());
        }

        // 选择游戏
        if (mBtnSelectGame != null) {
            mBtnSelectGame.setOnClickListener(v -> {
                Toast.makeText(mContext, "选择游戏功能开发中", Toast.LENGTH_SHORT).show();
            });
        }

        // 麦克风：切换状态，并把切换前的状态交给 presenter
        if (mBtnMic != null) {
            // Example: with the mic off, a tap sets wasMicOn to false and mIsMicOn to true, calls
            // toggleMic(false) with the prior state, then draws the button at full opacity.
            // mPresenter is read at tap time, after initPresenter() has assigned it.
            mBtnMic.setOnClickListener(v -> {
                boolean wasMicOn = mIsMicOn;
                mIsMicOn = !mIsMicOn;
                mPresenter.toggleMic(wasMicOn);
                updateMicUI();
            });
        }

        // 聊天输入
        if (mBtnChatInput != null) {
            mBtnChatInput.setOnClickListener(v -> {
                showChatInput();
            });
        }

        // 礼物
        if (mBtnGift != null) {
            mBtnGift.setOnClickListener(v -> {
                Toast.makeText(mContext, "礼物功能开发中", Toast.LENGTH_SHORT).show();
            });
        }

        // 添加机器人
        if (mBtnAddRobot != null) {
            mBtnAddRobot.setOnClickListener(v -> {
                Toast.makeText(mContext, "添加机器人功能开发中", Toast.LENGTH_SHORT).show();
            });
        }
    }

    private void initRecyclerViews() {
        // 玩家列表 RecyclerView（空位占位）
        mPlayerAdapter = new GameRoomPlayerAdapter(this);
        // The player strip scrolls horizontally.
        LinearLayoutManager playerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvPlayers.setLayoutManager(playerLayoutManager);
        mRvPlayers.setAdapter(mPlayerAdapter);
        // 填充空位占位数据
        List<GameRoomPlayerAdapter.PlayerInfo> emptyList = new ArrayList<>();
        // Eight empty-slot entries are added so the strip shows placeholders before any player
        // data exists.
        for (int i = 0; i < 8; i++) {
            emptyList.add(GameRoomPlayerAdapter.PlayerInfo.emptySlot());
        }
        mPlayerAdapter.setData(emptyList);

        // 聊天列表
        mChatAdapter = new GameRoomChatAdapter(this);
        LinearLayoutManager chatLayoutManager = new LinearLayoutManager(this);
        // stackFromEnd anchors the chat to the bottom of the list, so new messages appear where
        // the latest one was.
        chatLayoutManager.setStackFromEnd(true);
        mRvChat.setLayoutManager(chatLayoutManager);
        mRvChat.setAdapter(mChatAdapter);
    }

    /**
     * Declared after its first use in initRecyclerViews(); Java field order does not affect this.
     */
    private GameRoomPlayerAdapter mPlayerAdapter;

    private void initPresenter() {
        mPresenter = new GameRoomPresenter();
        // onGameLoaded posts a system message and then calls joinGame(-1). onGameLoadFailed shows
        // the error text in a toast. onGameDestroyed does nothing.
        mPresenter.setCallback(new GameRoomPresenter.GameRoomCallback() {
            @Override
            public void onGameLoaded() {
                addSystemMessage("游戏加载完成");
                mPresenter.joinGame(-1);
            }

            @Override
            public void onGameLoadFailed(String error) {
                Toast.makeText(mContext, "游戏加载失败: " + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGameDestroyed() {
            }
        });

        // The presenter gets this activity, both ids and the container that hosts the game view.
        // Voice is then set up for the same room id.
        mPresenter.initRoom(this, mRoomId, mGameId, mGameContainer);
        mPresenter.initVoice(mRoomId);
    }

    private void joinRoom() {
        // Only a reply code of 0 adds the entry message; other codes produce nothing visible.
        GameHttpUtil.joinGameRoom(mRoomId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    addSystemMessage("进入了房间");
                }
            }
        });
    }

    // ===================== 聊天相关 =====================

    private void addSystemMessage(String content) {
        // The sender is the signed-in user's nickname when a user bean exists, otherwise the fixed
        // system label.
        String sender = CommonAppConfig.getInstance().getUserBean() != null
                ? CommonAppConfig.getInstance().getUserBean().getUserNiceName() : "系统";
        mChatAdapter.addMessage(GameRoomChatAdapter.ChatMessage.system(sender, content));
        // Scrolls to the last index (item count minus one) so the message just added is visible.
        mRvChat.scrollToPosition(mChatAdapter.getItemCount() - 1);
    }

    private void showChatInput() {
        Toast.makeText(mContext, "聊天输入功能开发中", Toast.LENGTH_SHORT).show();
    }

    // ===================== UI 更新 =====================

    private void updateMicUI() {
        if (mBtnMic != null) {
            // Full opacity when the mic is on, half opacity when it is off.
            mBtnMic.setAlpha(mIsMicOn ? 1.0f : 0.5f);
        }
    }

    public void updateOnlineCount(int count) {
        if (mTvOnlineCount != null) {
            // Example: a count of 5 shows "👤 5".
            mTvOnlineCount.setText("👤 " + count);
        }
    }

    public void updateGamePlayerCount(int current, int max) {
        if (mTvGamePlayerCount != null) {
            // Example: current 3 and max 8 render "游戏人数: 3/8".
            mTvGamePlayerCount.setText("游戏人数: " + current + "/" + max);
        }
    }

    // ===================== 生命周期 =====================

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is created in main(), and this null check skips any lifecycle call made
        // while it is still unset.
        if (mPresenter != null) {
            mPresenter.resumeGame();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pauseGame();
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // The game is torn down before super.onDestroy(). The leave request passes a null
            // callback, so its result is not handled.
            mPresenter.destroyGame();
        }
        GameHttpUtil.leaveGameRoom(mRoomId, null);
        super.onDestroy();
    }
}
