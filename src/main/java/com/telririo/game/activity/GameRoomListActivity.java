/*
 * Lists game rooms in a two-column refreshable grid, filtered by category tabs that are built in
 * code from two parallel arrays. A tab tap updates mCurrentCategoryId and reloads the list, and
 * each page request sends that id. A room tap first joins the room on the server; only on success
 * does it open GameRoomActivity with the room's values under that activity's extra keys. The
 * create button opens CreateGameRoomActivity. Closing the page cancels pending list requests.
 */
package com.telririo.game.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.telririo.common.activity.AbsActivity;
import com.telririo.common.adapter.RefreshAdapter;
import com.telririo.common.custom.CommonRefreshView;
import com.telririo.common.http.HttpCallback;
import com.telririo.common.interfaces.OnItemClickListener;
import com.telririo.game.adapter.GameRoomListAdapter;
import com.telririo.game.bean.GameRoomBean;
import com.telririo.game.http.GameHttpUtil;
import com.mn.game.R;

import java.util.Arrays;
import java.util.List;

/**
 * 游戏房间列表页面
 */
public class GameRoomListActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<GameRoomBean> {

    private CommonRefreshView mRefreshView;
    private GameRoomListAdapter mAdapter;
    private TextView mTvEmpty;
    /**
     * Starts at the "all" id. Tab clicks change it, and every list request reads it.
     */
    private long mCurrentCategoryId = CATEGORY_ALL;
    private LinearLayout mCategoryLayout;

    private static final long CATEGORY_ALL = 0;
    /**
     * CATEGORY_NAMES and CATEGORY_IDS are parallel: tab i shows name i and requests id i. Both
     * arrays must keep the same length and order.
     */
    private static final String[] CATEGORY_NAMES = {"全部", "棋牌", "休闲", "竞技"};
    private static final long[] CATEGORY_IDS = {CATEGORY_ALL, 1, 2, 3};
    /**
     * Index of the highlighted tab. It starts at 0 to match the initial call in
     * initCategoryTabs().
     */
    private int mSelectedCategoryIndex = 0;

    public static void forward(Context context) {
        Intent intent = new Intent(context, GameRoomListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_room_list;
    }

    @Override
    protected void main() {
        setTitle("游戏房间");
        initCategoryTabs();
        mTvEmpty = findViewById(R.id.tv_empty);
        findViewById(R.id.btn_create).setOnClickListener(this);
        initRefreshView();
    }

    /**
     * 初始化分类标签（代码创建TextView）
     */
    private void initCategoryTabs() {
        mCategoryLayout = findViewById(R.id.layout_category);
        // Tabs are added in array order, so each child index equals its category index;
        // updateCategorySelection() relies on this.
        for (int i = 0; i < CATEGORY_NAMES.length; i++) {
            TextView tab = createCategoryTab(CATEGORY_NAMES[i], i);
            mCategoryLayout.addView(tab);
        }
        updateCategorySelection(0);
    }

    private TextView createCategoryTab(String name, int index) {
        // Each tab has 13sp centred text, 16dp side padding, 6dp top and bottom padding, and an
        // 8dp gap to its right. The click closure captures index.
        TextView tv = new TextView(mContext);
        tv.setText(name);
        tv.setTextSize(13);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp2px(16), dp2px(6), dp2px(16), dp2px(6));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = dp2px(8);
        tv.setLayoutParams(params);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeat tap is ignored. Otherwise the tab is restyled, the id is switched and
                // the list reloads through initData(). Example: tapping the third tab sets
                // category id 2.
                if (mSelectedCategoryIndex == index) return;
                updateCategorySelection(index);
                mCurrentCategoryId = CATEGORY_IDS[index];
                if (mRefreshView != null) mRefreshView.initData();
            }
        });
        return tv;
    }

    private void updateCategorySelection(int index) {
        mSelectedCategoryIndex = index;
        // Every child of layout_category is cast to TextView, so that layout must hold only these
        // tabs.
        for (int i = 0; i < mCategoryLayout.getChildCount(); i++) {
            TextView tv = (TextView) mCategoryLayout.getChildAt(i);
            if (i == index) {
                tv.setBackgroundResource(R.drawable.bg_game_category_selected);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tv.setBackgroundResource(R.drawable.bg_game_category_normal);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.textColor));
                tv.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    private void initRefreshView() {
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new GridLayoutManager(mContext, 2,
                GridLayoutManager.VERTICAL, false));
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<GameRoomBean>() {
            @Override
            public RefreshAdapter<GameRoomBean> getAdapter() {
                // The adapter is created once, on first request, and its item clicks go to
                // onItemClick().
                if (mAdapter == null) {
                    mAdapter = new GameRoomListAdapter(mContext);
                    mAdapter.setOnItemClickListener(GameRoomListActivity.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // Each request sends the page number p and the category that is current at call
                // time.
                GameHttpUtil.getGameRoomList(p, mCurrentCategoryId, callback);
            }

            @Override
            public List<GameRoomBean> processData(String[] info) {
                // Arrays.toString joins the elements as "[x, y]". If each element is JSON object
                // text, the result parses as a JSON array of rooms.
                return JSON.parseArray(Arrays.toString(info), GameRoomBean.class);
            }

            @Override
            public void onRefreshSuccess(List<GameRoomBean> list, int listCount) {
                if (mTvEmpty != null) {
                    // The empty hint shows only when the refresh returned zero items.
                    mTvEmpty.setVisibility(listCount == 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onRefreshFailure() {}

            @Override
            public void onLoadMoreSuccess(List<GameRoomBean> list, int p) {}

            @Override
            public void onLoadMoreFailure() {}
        });
        mRefreshView.initData();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while canClick() returns false.
        if (!canClick()) return;
        if (v.getId() == R.id.btn_create) {
            startActivity(new Intent(mContext, CreateGameRoomActivity.class));
        }
    }

    @Override
    public void onItemClick(GameRoomBean bean, int position) {
        if (bean == null) return;
        // The room is joined on the server before it is opened, and only reply code 0 opens it.
        // GameRoomActivity then calls joinGameRoom again during its own setup.
        GameHttpUtil.joinGameRoom(bean.getRoomId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    Intent intent = new Intent(mContext, GameRoomActivity.class);
                    // These literal keys must equal GameRoomActivity's EXTRA_ constants. Rooms
                    // opened from this list always get an owner flag of false.
                    intent.putExtra("room_id", bean.getRoomId());
                    intent.putExtra("game_id", bean.getGameId());
                    intent.putExtra("room_name", bean.getRoomName());
                    intent.putExtra("is_owner", false);
                    startActivity(intent);
                }
            }
        });
    }

    private int dp2px(int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example at density 2.75: 6dp
        // gives 16.5 + 0.5 = 17.0, so 17, and 16dp gives 44.0 + 0.5 = 44.5, so 44.
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests under the "getGameRoomList" tag before super.onDestroy().
        GameHttpUtil.cancel("getGameRoomList");
        super.onDestroy();
    }
}
