/*
 * Shows a browsable list of interest groups from ImHttpUtil, filtered by a category label and
 * shown either as hot groups or new groups, with a debounced keyword search that takes over the
 * same list. Setup builds the views, then fetches labels for the category grid and, in parallel,
 * the IM SDK's joined-group IDs; only after that second step finishes does the first group page
 * load, so items can be marked joined. Every fetch path maps its beans to
 * GroupListAdapter.GroupItem and either replaces or appends the adapter data by page number. The
 * tab flag, search flag, page counters and mLoadingMore are shared by the tab clicks, scroll
 * paging and callbacks. A join click either calls joinGroup or, for a joined group, checks it
 * through getGroupsInfo before opening the chat through TUICore.
 */
package com.telririo.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telririo.common.activity.AbsActivity;
import com.telririo.common.http.HttpCallback;
import com.telririo.common.utils.ScreenDimenUtil;
import com.telririo.common.utils.ToastUtil;
import com.telririo.im.adapter.GroupCategoryAdapter;
import com.telririo.im.adapter.GroupListAdapter;
import com.telririo.im.bean.HotGroupBean;
import com.telririo.im.bean.InterestLabelBean;
import com.telririo.im.bean.NewGroupBean;
import com.telririo.im.http.ImHttpUtil;
import com.mn.im.R;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One adapter serves three list modes: hot tab, new tab and search. mIsSearching and mIsRecommend
 * decide which mode's answers are kept, and each mode has its own page counter.
 */
public class InterestGroupActivity extends AbsActivity {

    private Typeface mCustomTypeface;
    private EditText mEtSearch;
    private ImageView mIvClear;
    private RecyclerView mRvCategory;
    private TextView mTvRecommend;
    private TextView mTvLatest;
    private View mSwitchIndicator;
    private View mSwitchContainer;
    private RecyclerView mRvGroupList;

    private GroupCategoryAdapter mCategoryAdapter;
    private GroupListAdapter mGroupListAdapter;

    /**
     * True selects hot groups (getHotGroups); false selects new groups (getNewGroups).
     */
    private boolean mIsRecommend = true;
    /**
     * 0 is also the label ID given to the "全部" grid item, so the first load and that item ask for
     * the same label.
     */
    private int mCurrentLabelId = 0;
    /**
     * Page counters are 1-based, one per tab, so a tab switch or refresh resets only the counter
     * it touches.
     */
    private int mPageHot = 1;
    private int mPageNew = 1;
    /**
     * Set by loadMoreGroups and cleared at the top of every hot, new and search success callback;
     * while true, the scroll listener asks for nothing more.
     */
    private boolean mLoadingMore = false;
    /**
     * Scale factor against a 375-wide design; on a 1080 px wide screen it is 2.88, so "2 * mRatio"
     * margins become 5 px after the int cast.
     */
    private float mRatio;

    // 搜索相关
    private Runnable mSearchRunnable;
    /**
     * new Handler() binds to the looper of the thread creating the activity object, so the posted
     * search runs on that thread.
     */
    private Handler mSearchHandler = new Handler();
    /**
     * Each text change removes the pending runnable and posts a new one, so only the last edit in
     * a 300 ms burst searches.
     */
    private static final long SEARCH_DELAY = 300; // 防抖延迟300ms
    /**
     * Becomes true only when a search actually starts, not while the debounce is pending; the
     * search callback drops answers once it turns false.
     */
    private boolean mIsSearching = false;
    /**
     * Kept so loadMoreGroups can ask the next page of the same keyword.
     */
    private String mCurrentKeyword = "";
    private int mSearchPage = 1;

    // 已加入的群组ID集合
    private Set<String> mJoinedGroupIds = new HashSet<>();

    /**
     * Starts this screen from any Context.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, InterestGroupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interest_group_2;
    }

    @Override
    protected void main() {
        // Computed first because the category and group adapters take mRatio in their
        // constructors.
        mRatio = ScreenDimenUtil.getInstance().getScreenWidth() / 375f;

        // 初始化字体
        mCustomTypeface = Typeface.createFromAsset(getAssets(), "fonts/pingguo.ttf");

        // 初始化标题栏
        initTitleBar();
        
        // 初始化搜索栏
        initSearchBar();
        
        // 初始化分类选择器
        initCategoryRecyclerView();
        
        // 初始化推荐/最新切换器
        initSwitcher();
        
        // 初始化群组列表
        initGroupListRecyclerView();
        
        // 初始化底部创建按钮
        initBottomBar();

        // 设置自定义字体
        TextView tvHotTitle = findViewById(R.id.tv_hot_title);
        if (tvHotTitle != null) tvHotTitle.setTypeface(mCustomTypeface);
        
        TextView titleText = findViewById(R.id.title_text);
        if (titleText != null) titleText.setTypeface(mCustomTypeface);
        
        if (mEtSearch != null) mEtSearch.setTypeface(mCustomTypeface);
        
        if (mTvRecommend != null) mTvRecommend.setTypeface(mCustomTypeface);
        if (mTvLatest != null) mTvLatest.setTypeface(mCustomTypeface);
        
        TextView btnCreateGroup = findViewById(R.id.btn_create_group);
        if (btnCreateGroup != null) btnCreateGroup.setTypeface(mCustomTypeface);
        // 加载分类标签；已加入的群组列表加载完成后再加载群组数据
        loadLabels();
        // Every path through loadJoinedGroups ends in loadGroupList(true), so this call also
        // triggers the first group page; loadLabels runs independently of it.
        loadJoinedGroups();
    }

    private void initTitleBar() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The switch container is looked up here because showTabs, used by the search listeners, needs
     * it.
     */
    private void initSearchBar() {
        mEtSearch = findViewById(R.id.et_search);
        mIvClear = findViewById(R.id.iv_clear);
        mSwitchContainer = findViewById(R.id.switch_container);
        
        if (mIvClear != null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEtSearch != null) {
                        // Clearing the text fires afterTextChanged with an empty keyword, which
                        // restores the tab list.
                        mEtSearch.setText("");
                    }
                }
            });
        }
        
        if (mEtSearch != null) {
            // 实时搜索（防抖）
            mEtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 取消之前的搜索
                    if (mSearchRunnable != null) {
                        // Drops a search still waiting on the debounce so an older keyword never
                        // runs after a newer edit.
                        mSearchHandler.removeCallbacks(mSearchRunnable);
                    }
                    
                    // Trimming makes whitespace-only input count as empty.
                    String keyword = s == null ? "" : s.toString().trim();
                    
                    // 显示/隐藏清空按钮
                    if (mIvClear != null) {
                        mIvClear.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                    }
                    
                    // Empty input restores the normal list at once, with no debounce;
                    // loadGroupList(true) restarts the current tab at page 1.
                    if (TextUtils.isEmpty(keyword)) {
                        // 清空搜索，恢复正常列表
                        mIsSearching = false;
                        mCurrentKeyword = "";
                        showTabs(true);
                        loadGroupList(true);
                    } else {
                        // 防抖搜索
                        mSearchRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Search state is set here, when the delay has passed, not when
                                // the text changed.
                                mIsSearching = true;
                                mCurrentKeyword = keyword;
                                mSearchPage = 1;
                                showTabs(false);
                                searchGroups(keyword, 1);
                            }
                        };
                        mSearchHandler.postDelayed(mSearchRunnable, SEARCH_DELAY);
                    }
                }
            });
            
            // 回车搜索
            mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Reacts to the keyboard's search action or a hardware Enter; it returns true
                    // for both even when the keyword is empty, so the event is consumed either
                    // way.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || 
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        String keyword = v.getText() == null ? "" : v.getText().toString().trim();
                        if (!TextUtils.isEmpty(keyword)) {
                            // 取消防抖搜索，立即搜索
                            if (mSearchRunnable != null) {
                                // Cancels the pending debounced search so the same keyword is not
                                // sent a second time.
                                mSearchHandler.removeCallbacks(mSearchRunnable);
                            }
                            mIsSearching = true;
                            mCurrentKeyword = keyword;
                            mSearchPage = 1;
                            showTabs(false);
                            searchGroups(keyword, 1);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 显示/隐藏推荐和最新标签
     */
    private void showTabs(boolean show) {
        // Hides the whole recommend/latest switch while search results are shown.
        if (mSwitchContainer != null) {
            mSwitchContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 搜索群组
     */
    private void searchGroups(String keyword, int page) {
        // page is captured by the callback and decides whether the answer replaces the list (page
        // 1) or is appended.
        ImHttpUtil.searchGroups(keyword, 0, page, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Cleared before any checks so a failed or dropped answer still lets scrolling ask
                // again.
                mLoadingMore = false;
                // A failed later page is asked again on the next scroll.
                if (code != 0 && page > 1) mSearchPage--;
                // An answer that arrives after the search was left is dropped.
                if (code != 0 || info == null || !mIsSearching) return;
                
                // 解析返回的群组列表
                String dataJson = Arrays.toString(info);
                List<HotGroupBean> beanList = JSON.parseArray(dataJson, HotGroupBean.class);
                if (beanList == null) return;
                
                List<GroupListAdapter.GroupItem> dataList = new ArrayList<>();
                for (HotGroupBean bean : beanList) {
                    GroupListAdapter.GroupItem item = new GroupListAdapter.GroupItem();
                    item.setGroupId(bean.getGroupId());
                    item.setName(bean.getGroupName());
                    item.setDescription(bean.getGroupIntroduction());
                    item.setAvatarUrl(bean.getGroupAvatar());
                    // parseIntSafe turns a missing or non-numeric count into 0.
                    item.setMemberCount(parseIntSafe(bean.getMemberCount()));
                    // 检查是否已加入该群组（优先使用API返回的isJoined，其次检查V2TIMSDK缓存的已加入群组列表）
                    if ("1".equals(bean.getIsJoined()) || mJoinedGroupIds.contains(bean.getGroupId())) {
                        item.setJoined(true);
                    }
                    dataList.add(item);
                }
                
                // 第一页替换列表，其余页追加
                if (page == 1) {
                    mGroupListAdapter.setList(dataList);
                } else {
                    mGroupListAdapter.addList(dataList);
                }
            }
        });
    }

    private void initCategoryRecyclerView() {
        mRvCategory = findViewById(R.id.rv_category);
        // Four columns; seven labels plus "全部" fill at most two rows of four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        mRvCategory.setLayoutManager(gridLayoutManager);
        mCategoryAdapter = new GroupCategoryAdapter(mContext, mRatio);
        mRvCategory.setAdapter(mCategoryAdapter);
        
        mCategoryAdapter.setOnCategoryClickListener(new GroupCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(GroupCategoryAdapter.CategoryItem item, int position) {
                // Picking a category leaves search mode and reloads the active tab from page 1;
                // both page counters are reset so a later tab switch also starts fresh.
                mCurrentLabelId = item.getLabelId();
                mIsSearching = false;
                showTabs(true);
                mPageHot = 1;
                mPageNew = 1;
                loadGroupList(true);
            }
        });
    }

    private void initSwitcher() {
        mTvRecommend = findViewById(R.id.tv_recommend);
        mTvLatest = findViewById(R.id.tv_latest);
        mSwitchIndicator = findViewById(R.id.switch_indicator);
        
        mTvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the tab that is already active does nothing, so no duplicate reload
                // is sent.
                if (!mIsRecommend) {
                    mIsRecommend = true;
                    updateSwitcher();
                    mPageHot = 1;
                    loadGroupList(true);
                }
            }
        });
        
        mTvLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsRecommend) {
                    mIsRecommend = false;
                    updateSwitcher();
                    mPageNew = 1;
                    loadGroupList(true);
                }
            }
        });
    }

    private void updateSwitcher() {
        // The cast requires the indicator's parent to be a FrameLayout; any other parent type
        // throws ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSwitchIndicator.getLayoutParams();
        if (mIsRecommend) {
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            // Only the margin on the side the indicator sits against is kept; the other is zeroed
            // so a margin from the previous state does not linger.
            params.leftMargin = (int) (2 * mRatio);
            params.rightMargin = 0;
            // Active tab gets opaque black and fake bold; the inactive tab gets opaque light grey
            // and normal weight.
            mTvRecommend.setTextColor(0xFF000000);
            mTvRecommend.getPaint().setFakeBoldText(true);
            mTvLatest.setTextColor(0xFFBDBDBD);
            mTvLatest.getPaint().setFakeBoldText(false);
        } else {
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            params.rightMargin = (int) (2 * mRatio);
            params.leftMargin = 0;
            mTvLatest.setTextColor(0xFF000000);
            mTvLatest.getPaint().setFakeBoldText(true);
            mTvRecommend.setTextColor(0xFFBDBDBD);
            mTvRecommend.getPaint().setFakeBoldText(false);
        }
        mSwitchIndicator.setLayoutParams(params);
        
        // Changing the Paint's fake-bold flag does not by itself trigger a redraw, so both tabs
        // are invalidated.
        mTvRecommend.invalidate();
        mTvLatest.invalidate();
    }

    private void initGroupListRecyclerView() {
        mRvGroupList = findViewById(R.id.rv_group_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRvGroupList.setLayoutManager(linearLayoutManager);
        mGroupListAdapter = new GroupListAdapter(mContext, mRatio);
        mRvGroupList.setAdapter(mGroupListAdapter);
        
        mGroupListAdapter.setOnJoinClickListener(new GroupListAdapter.OnJoinClickListener() {
            @Override
            public void onJoinClick(GroupListAdapter.GroupItem item, int position, TextView tvJoin) {
                // item and position are those of the clicked row and are reused when the join
                // answer arrives.
                String groupId = item.getGroupId();
                
                Log.e("JoinGroup", "Activity onJoinClick, groupId=" + groupId + ", name=" + item.getName() + ", joined=" + item.isJoined());
                
                if (TextUtils.isEmpty(groupId)) {
                    ToastUtil.show("群组ID为空");
                    return;
                }
                
                // 如果已经加入，点击跳转到群聊
                if (item.isJoined()) {
                    // A joined group opens the chat instead of sending another join request.
                    startGroupChat(groupId, item.getName());
                    return;
                }
                
                // 调用加入群组API
                ImHttpUtil.joinGroup(groupId, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        Log.e("JoinGroup", "joinGroup result code=" + code + ", msg=" + msg);
                        if (code == 0) {
                            ToastUtil.show("加入成功");
                            // 更新本地状态
                            item.setJoined(true);
                            // 同时更新已加入群组列表缓存
                            mJoinedGroupIds.add(groupId);
                            // 通知适配器更新UI
                            if (mGroupListAdapter != null) {
                                // Redraws only the clicked row; position is the one captured at
                                // click time.
                                mGroupListAdapter.notifyItemChanged(position);
                            }
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
            }
        });
        
        // 滚动加载更多
        mRvGroupList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Blocks repeat requests while one page is in flight; onScrolled can fire many
                // times per gesture.
                if (mLoadingMore) return;
                
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) return;
                
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                
                // Loads more when the last visible row is within three of the end: with 20 rows,
                // row index 17 or later triggers.
                if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 3) {
                    loadMoreGroups();
                }
            }
        });
    }

    private void initBottomBar() {
        TextView btnCreateGroup = findViewById(R.id.btn_create_group);
        btnCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用反射打开创建群组页面
                try {
                    // The create screen is looked up by class name at run time; if it is not
                    // found, the click only prints the stack trace.
                    Class<?> createGroupClass = Class.forName("com.telririo.im.activity.CreateGroupActivity");
                    Intent intent = new Intent(mContext, createGroupClass);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载IM SDK中已加入的群组ID列表
     */
    private void loadJoinedGroups() {
        // 检查 IM SDK 登录状态，未登录时跳过
        int loginStatus = V2TIMManager.getInstance().getLoginStatus();
        // When IM is not logged in, the list is loaded at once and mJoinedGroupIds stays as it was.
        if (loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED) {
            Log.e("InterestGroup", "IM not logged in, skip loadJoinedGroups");
            loadGroupList(true);
            return;
        }
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> groupList) {
                // The set is replaced, not merged, with the SDK's current list; entries with a
                // null group or ID are skipped.
                mJoinedGroupIds.clear();
                if (groupList != null) {
                    for (V2TIMGroupInfo groupInfo : groupList) {
                        if (groupInfo != null && groupInfo.getGroupID() != null) {
                            mJoinedGroupIds.add(groupInfo.getGroupID());
                        }
                    }
                }
                Log.d("InterestGroup", "loadJoinedGroups success, count=" + mJoinedGroupIds.size());
                // 加载已加入群组ID后再加载群组列表数据
                loadGroupList(true);
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("InterestGroup", "loadJoinedGroups error: code=" + code + ", desc=" + desc);
                // 即使获取已加入群组失败，也加载群组列表数据
                loadGroupList(true);
            }
        });
    }

    private void loadLabels() {
        ImHttpUtil.getInterestLabels(1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A failed or empty answer leaves the grid without any items, including "全部".
                if (code != 0 || info == null) return;
                
                // 解析返回的数据（JSON数组）
                String dataJson = Arrays.toString(info);
                List<InterestLabelBean> beanList = JSON.parseArray(dataJson, InterestLabelBean.class);
                if (beanList == null || beanList.isEmpty()) return;
                
                List<GroupCategoryAdapter.CategoryItem> dataList = new ArrayList<>();
                // 最多显示7个分类，另加"全部"
                int maxItems = Math.min(beanList.size(), 7);
                for (int i = 0; i < maxItems; i++) {
                    InterestLabelBean bean = beanList.get(i);
                    GroupCategoryAdapter.CategoryItem item = new GroupCategoryAdapter.CategoryItem();
                    item.setName(bean.getName());
                    item.setImageUrl(bean.getIcon());
                    // A non-numeric label ID becomes 0 through parseIntSafe.
                    item.setLabelId(parseIntSafe(bean.getId()));
                    try {
                        // A missing or non-numeric group count shows as 0.
                        item.setCount(Integer.parseInt(bean.getGroupCount()));
                    } catch (Exception e) {
                        item.setCount(0);
                    }
                    dataList.add(item);
                }
                
                // 添加"全部"选项
                GroupCategoryAdapter.CategoryItem allItem = new GroupCategoryAdapter.CategoryItem();
                allItem.setName("全部");
                allItem.setCount(0);
                allItem.setLabelId(0);
                allItem.setImageUrl("");
                allItem.setDrawableResId(R.mipmap.quanbuqunliao);
                dataList.add(allItem);
                
                mCategoryAdapter.setList(dataList);
            }
        });
    }

    /**
     * refresh resets the active tab's page to 1; without it, the page already set by
     * loadMoreGroups is requested.
     */
    private void loadGroupList(final boolean refresh) {
        if (mIsRecommend) {
            if (refresh) mPageHot = 1;
            // The requested page is captured so the callback can tell whether a newer request has
            // replaced it.
            final int page = mPageHot;
            ImHttpUtil.getHotGroups(mCurrentLabelId, mPageHot, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    mLoadingMore = false;
                    // An answer for a page that a refresh or a tab switch has replaced is dropped.
                    if (page != mPageHot || !mIsRecommend) return;
                    if (code != 0 || info == null) {
                        // A failed later page is asked again on the next scroll.
                        if (page > 1) mPageHot--;
                        return;
                    }
                    
                    // 解析返回的数据
                    String dataJson = Arrays.toString(info);
                    List<HotGroupBean> beanList = JSON.parseArray(dataJson, HotGroupBean.class);
                    if (beanList == null) return;
                    
                    List<GroupListAdapter.GroupItem> dataList = new ArrayList<>();
                    for (HotGroupBean bean : beanList) {
                        GroupListAdapter.GroupItem item = new GroupListAdapter.GroupItem();
                        item.setGroupId(bean.getGroupId());
                        item.setName(bean.getGroupName());
                        item.setDescription(bean.getGroupIntroduction());
                        item.setAvatarUrl(bean.getGroupAvatar());
                        item.setMemberCount(parseIntSafe(bean.getMemberCount()));
                        // 检查是否已加入该群组（优先使用API返回的isJoined，其次检查V2TIMSDK缓存的已加入群组列表）
                        if ("1".equals(bean.getIsJoined()) || mJoinedGroupIds.contains(bean.getGroupId())) {
                            item.setJoined(true);
                        }
                        dataList.add(item);
                    }
                    
                    // Answers for a replaced page were dropped above, so mPageHot is still the
                    // page requested.
                    if (mPageHot == 1) {
                        mGroupListAdapter.setList(dataList);
                    } else {
                        mGroupListAdapter.addList(dataList);
                    }
                }
            });
        } else {
            if (refresh) mPageNew = 1;
            final int page = mPageNew;
            ImHttpUtil.getNewGroups(mCurrentLabelId, mPageNew, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    mLoadingMore = false;
                    // An answer for a page that a refresh or a tab switch has replaced is dropped.
                    if (page != mPageNew || mIsRecommend) return;
                    if (code != 0 || info == null) {
                        // A failed later page is asked again on the next scroll.
                        if (page > 1) mPageNew--;
                        return;
                    }
                    
                    // 解析返回的数据
                    String dataJson = Arrays.toString(info);
                    List<NewGroupBean> beanList = JSON.parseArray(dataJson, NewGroupBean.class);
                    if (beanList == null) return;
                    
                    List<GroupListAdapter.GroupItem> dataList = new ArrayList<>();
                    for (NewGroupBean bean : beanList) {
                        GroupListAdapter.GroupItem item = new GroupListAdapter.GroupItem();
                        item.setGroupId(bean.getGroupId());
                        item.setName(bean.getGroupName());
                        item.setDescription(bean.getGroupIntroduction());
                        item.setAvatarUrl(bean.getGroupAvatar());
                        item.setMemberCount(parseIntSafe(bean.getMemberCount()));
                        // 检查是否已加入该群组（优先使用API返回的isJoined，其次检查V2TIMSDK缓存的已加入群组列表）
                        if ("1".equals(bean.getIsJoined()) || mJoinedGroupIds.contains(bean.getGroupId())) {
                            item.setJoined(true);
                        }
                        dataList.add(item);
                    }
                    
                    // Answers for a replaced page were dropped above, so mPageNew is still the
                    // page requested.
                    if (mPageNew == 1) {
                        mGroupListAdapter.setList(dataList);
                    } else {
                        mGroupListAdapter.addList(dataList);
                    }
                }
            });
        }
    }

    /**
     * The flag is set before the request and each callback clears it; the page is raised here and
     * the callbacks lower it again on failure.
     */
    private void loadMoreGroups() {
        mLoadingMore = true;
        // Search mode takes precedence over the tabs, so scrolling search results pages through
        // the keyword, not the hidden tab.
        if (mIsSearching) {
            // 搜索模式加载更多
            mSearchPage++;
            searchGroups(mCurrentKeyword, mSearchPage);
        } else if (mIsRecommend) {
            mPageHot++;
            loadGroupList(false);
        } else {
            mPageNew++;
            loadGroupList(false);
        }
    }

    /**
     * Any exception, including the NumberFormatException from Integer.parseInt on null or
     * non-numeric text, yields 0.
     */
    private int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 先通过 getGroupsInfo 校验群组信息，成功后再启动群聊页面。
     */
    private void startGroupChat(String groupId, String groupName) {
        if (TextUtils.isEmpty(groupId)) {
            ToastUtil.show("群组ID为空");
            return;
        }
        
        // 检查 IM SDK 是否已登录
        int loginStatus = V2TIMManager.getInstance().getLoginStatus();
        // Without a logged-in IM session, neither the group query nor the chat screen is
        // attempted; the user only sees a toast.
        if (loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED) {
            Log.e("InterestGroup", "IM SDK not logged in, loginStatus=" + loginStatus);
            ToastUtil.show("IM未登录，请稍后再试");
            return;
        }
        
        // 先查询群组信息以验证用户是否已加入该群组
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupId), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> groupInfoList) {
                if (groupInfoList != null && !groupInfoList.isEmpty()) {
                    V2TIMGroupInfoResult result = groupInfoList.get(0);
                    // Only result code 0 with group info present opens the chat; any other code,
                    // or an empty list, shows the same toast.
                    if (result.getResultCode() == 0 && result.getGroupInfo() != null) {
                        // 用户已加入该群组，跳转到群聊页面
                        launchGroupChat(groupId, groupName);
                    } else {
                        Log.e("InterestGroup", "getGroupsInfo failed: code=" + result.getResultCode() + 
                                ", msg=" + result.getResultMessage());
                        ToastUtil.show("无法打开群聊，请确认已加入该群组");
                    }
                } else {
                    Log.e("InterestGroup", "getGroupsInfo empty for groupId=" + groupId);
                    ToastUtil.show("无法打开群聊，请确认已加入该群组");
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("InterestGroup", "getGroupsInfo onError code=" + code + ", desc=" + desc);
                // On SDK error the SDK's description is shown to the user.
                ToastUtil.show("无法打开群聊：" + desc);
            }
        });
    }
    
    /**
     * 实际启动群聊页面（通过IM SDK的TUICore调用）
     */
    private void launchGroupChat(String groupId, String groupName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("chatType", V2TIMConversation.V2TIM_GROUP);
            bundle.putString("chatId", groupId);
            // The chat title falls back to the group ID when the name is empty.
            bundle.putString("chatName", TextUtils.isEmpty(groupName) ? groupId : groupName);
            // The chat screen is started by its registered name through TUICore; any exception is
            // logged and shown as a toast instead of crashing.
            TUICore.startActivity("TUIGroupChatMinimalistActivity", bundle);
        } catch (Exception e) {
            Log.e("InterestGroup", "startGroupChat error: " + e.getMessage(), e);
            ToastUtil.show("无法打开群聊，请稍后重试");
        }
    }

    @Override
    protected void onDestroy() {
        // 移除未执行的搜索回调
        if (mSearchRunnable != null) {
            // Removes a pending debounced search so it does not run after the activity is
            // destroyed.
            mSearchHandler.removeCallbacks(mSearchRunnable);
        }
        // 取消所有HTTP请求
        ImHttpUtil.cancel("getInterestLabels");
        ImHttpUtil.cancel("getHotGroups");
        ImHttpUtil.cancel("getNewGroups");
        ImHttpUtil.cancel("searchGroups");
        ImHttpUtil.cancel("joinGroup");
        super.onDestroy();
    }
}
