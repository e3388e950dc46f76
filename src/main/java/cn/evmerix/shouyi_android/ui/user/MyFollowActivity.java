/*
 * Shows a paged list of either the current user's fans or the users they follow, chosen by the
 * boolean extra that start puts on the Intent and initView reads back. The base load-more activity
 * drives paging: initData refreshes the cached account profile and then calls firstLoad, loadMore
 * fetches each following page, and the base callbacks fill the single adapter that vLayoutConfig
 * registers. The adapter reports follow-button and avatar taps back here. A row with an attention
 * record is unfollowed by that record's id, and a row without one is followed; the row's attention
 * field is then updated and only that row is redrawn. onDestroy releases both repositories.
 */
package cn.evmerix.shouyi_android.ui.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.base.base.EmptyView;
import cn.evmerix.base.base.HeadView;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.base.BaseVLayoutConfigBuilder;
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity;
import cn.evmerix.data.data.bean.social.FollowBean;
import cn.evmerix.data.data.bean.social.SocialUserBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.generalProvider.SocialRepository;
import cn.evmerix.data.data.generalProvider.UserRepository;
import cn.evmerix.data.data.generalProvider.base.AccountRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.shouyi_android.R;
import cn.evmerix.shouyi_android.adapter.MyFollowFansAdapter;
import cn.evmerix.shouyi_android.ui.user.ta.UserInfoActivity;

public class MyFollowActivity extends BaseVLayoutLoadmoreActivity<SocialUserBean> {
    private RecyclerView ry_view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SocialRepository socialRepository = new SocialRepository();
    private UserRepository userRepository = new UserRepository();
    private MyFollowFansAdapter mMyFollowFansAdapter;
    private boolean isFans;

    //isFans 粉丝和关注列表
    public static void start(Context context, boolean isFans) {
        Intent intent = new Intent(context, MyFollowActivity.class);
        intent.putExtra("isFans", isFans);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setStatusBarDarkMode();
        // isFans must be read before initHead picks the title and before vLayoutConfig builds the
        // adapter, because both branch on it.
        isFans = getIntent().getBooleanExtra("isFans", false);
        initHead();
        ry_view = findViewById(R.id.ry_view);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // The empty view has no button and only shows an image and a text.
        EmptyView baseEmptyView = getBaseEmptyView();
        baseEmptyView.hideButton();
        baseEmptyView.setEmptyView(R.drawable.default_my_wallet_bg, "还没有新的数据");
    }

    private void initHead() {
        HeadView baseHeadView = getBaseHeadView();
        baseHeadView.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        baseHeadView.showTitle(isFans ? "我的粉丝" : "我的关注");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_follow;
    }

    @Override
    public BaseVLayoutConfigBuilder.VLayoutConfigBean vLayoutConfig() {
        // Relies on ry_view having been found in initView, since it is dereferenced here without a
        // null check.
        mMyFollowFansAdapter = new MyFollowFansAdapter(this).setFans(isFans);
        ((SimpleItemAnimator) ry_view.getItemAnimator()).setSupportsChangeAnimations(false);
        mMyFollowFansAdapter.setOnClickIterface(new MyFollowFansAdapter.onClickIterface() {
            @Override
            public void clickFollow(int pos, SocialUserBean bean) {
                // A non-null attention record means the current user already follows this row's
                // user, so the tap unfollows; otherwise it follows.
                if (bean.isAttention() != null) {//如果存在数据才进入
                    unFollow(pos, bean);
                } else {
                    addFollow(pos, bean);
                }
            }

            @Override
            public void clickAvatar(int pos, SocialUserBean bean) {
                if (bean != null) {
                    UserBean user;
                    // In the fans list the other person is the row's user, and in the follow list
                    // it is the black user, so the avatar opens the matching profile.
                    if (isFans) {
                        user = bean.getUser();
                    } else {
                        user = bean.getBlackUser();
                    }

                    if (user != null) {
                        UserInfoActivity.Companion.start(MyFollowActivity.this, String.valueOf(user.id));
                    } else {
                        ToastHelper.ShowToast("用户信息获取错误", MyFollowActivity.this);
                    }
                }
            }
        });

        // The adapter is the only one added, and this swipe layout is handed to the base for
        // refresh and load-more handling.
        return BaseVLayoutConfigBuilder.newBuilder()
                .setAutoSetEmptyView(true)
                .setLoadMoreSwipeRefreshLayout(swipeRefreshLayout)
                .setRecyclerView(ry_view)
                .addBaseVLayoutAdapter(mMyFollowFansAdapter, true)
                .build();

    }


    /**
     * 关注
     *
     * @param pos
     * @param user
     */
    private void addFollow(final int pos, final SocialUserBean user) {
        // The dialog shown here is dismissed in onComplete, whichever of success or error came
        // first.
        showProgressDialog();
        // The target id comes from getUserId in the fans list and from the black user's id in the
        // follow list. The returned FollowBean is kept on the row so a later tap can unfollow by
        // its id.
        socialRepository.blackOrAttentionUser(false, String.valueOf(isFans ? user.getUserId() : user.getBlackUser().id), new DataCallBack<FollowBean>() {
            @Override
            public void onSuccess(FollowBean data) {
                user.setAttention(data);
                mMyFollowFansAdapter.notifyItemChanged(pos);
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowCenterToast(error.getInfo(), mContext);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 取消关注
     *
     * @param pos
     * @param user
     */
    private void unFollow(final int pos, final SocialUserBean user) {
        // Guards a direct call on a row with no attention record, because the delete needs that
        // record's id.
        if (user.isAttention() == null) {
            ToastHelper.ShowToast("数据异常", mContext);
            return;
        }
        // Deletes by the stored attention record's id, not by the other user's id.
        socialRepository.deleteOrAttentionUser(user.isAttention().getId(), new DataCallBack<FollowBean>() {
            @Override
            public void onSuccess(FollowBean data) {
                // Clearing the record flips the row back, so the next tap on it follows again.
                user.setAttention(null);
                mMyFollowFansAdapter.notifyItemChanged(pos);
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowCenterToast(error.getInfo(), mContext);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void initData() {
        // Refreshes and saves the account user without waiting for the result; errors are ignored
        // and firstLoad runs at once.
        userRepository.getUserInfo(AccountRepository.getUser().id, new DataCallBack<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                AccountRepository.saveUser(data);
            }

            @Override
            public void onError(ApiErrorBean error) {
            }

            @Override
            public void onComplete() {
            }
        });
        firstLoad();
    }

    @Override
    public void firstLoad() {
        if (isFans) {
            // getPageNumber(true) asks the base for the first-page number, while loadMore passes
            // false to get the next one.
            socialRepository.getMyFansList(getPageNumber(true), getPageLength(), "withUser", getFirstLoadCallback());
        } else {
            socialRepository.getMyFollowBlackList(getPageNumber(true), getPageLength(), false, "withUser", getFirstLoadCallback());
        }

    }

    @Override
    public void loadMore() {
        if (isFans) {
            socialRepository.getMyFansList(getPageNumber(false), getPageLength(), "withUser", getLoadMoreCallback());
        } else {
            socialRepository.getMyFollowBlackList(getPageNumber(false), getPageLength(), false, "withUser", getLoadMoreCallback());
        }
    }

    @Override
    protected void onDestroy() {
        // Repositories are released after the base teardown so that no repository callback
        // outlives the screen.
        super.onDestroy();
        socialRepository.onDestroy();
        userRepository.onDestroy();
    }
}
