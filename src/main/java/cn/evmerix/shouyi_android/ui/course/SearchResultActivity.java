/*
 * Shows a screen titled with the caller's text, with a head bar, a profile block with a follow
 * button, a sideways list of placeholder items and a vertical list with dividers. The static start
 * method passes the title as the "titleStr" extra, and init reads it back before it builds the
 * head bar, binds the views and fills the lists, in that order. Views are looked up once in
 * initView and kept in fields for the list setup that follows.
 */
package cn.evmerix.shouyi_android.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.base.base.BaseHeadBarActivity;
import cn.evmerix.base.base.ToolbarHeadView;
import cn.evmerix.shouyi_android.R;
import cn.evmerix.shouyi_android.adapter.SearchResultHAdapt;
import cn.evmerix.shouyi_android.adapter.SearchResultVAdapt;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SearchResultActivity extends BaseHeadBarActivity implements View.OnClickListener {

    private TextView tv_follow;
    private CircleImageView im_head;
    private TextView tv_name;
    private TextView tv_num;
    private HeaderRecyclerView ry_view_h;
    private HeaderRecyclerView ry_view_v;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts as an empty string, but init overwrites it with getStringExtra, which gives null when
     * the activity was launched without the "titleStr" extra.
     */
    private String titleStr = "";

    /**
     * The extra key written here must match the one init reads, or the head bar shows a null
     * title.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context,SearchResultActivity.class);
        intent.putExtra("titleStr",title);
        context.startActivity(intent);
    }

    @Override
    public boolean openImmersionTheme() {
        return true;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // This runs before initHead so that showTitle gets the passed title and not the empty
        // default.
        titleStr = getIntent().getStringExtra("titleStr");
        initHead();
        // initView must run before initList, because initList uses the RecyclerView fields that
        // initView assigns; in the other order those fields would still be null.
        initView();
        initList();
    }

    private void initHead() {
        ToolbarHeadView baseHeadView = getBaseHeadView();
        //设置左边按钮的返回
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        baseHeadView.setTitleColor(mContext.getResources().getColor(R.color.gray2));
        baseHeadView.showTitle(titleStr);
        // The white background is replaced by transparent two lines later, so the head bar ends up
        // transparent over the white theme drawable set as the activity background; the light
        // status bar switch sits between the two calls.
        baseHeadView.changeBackground(mContext.getResources().getColor(R.color.white));
        switchAndroidNativeLightStatusBar(mContext, true);
        baseHeadView.changeBackground(mContext.getResources().getColor(R.color.transparent));
        setActivityBackground(R.drawable.ic_bg_theme_white);
    }

    private void initView() {
        tv_follow = findViewById(R.id.tv_follow);
        tv_follow.setOnClickListener(this);
        im_head = findViewById(R.id.im_head);
        tv_name = findViewById(R.id.tv_name);
        tv_num = findViewById(R.id.tv_num);
        ry_view_h = findViewById(R.id.ry_view_h);
        ry_view_v = findViewById(R.id.ry_view_v);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
    }

    private void initList() {

        SearchResultHAdapt mAdapterH = new SearchResultHAdapt(mContext);
        // Horizontal orientation makes the top list scroll sideways, while the lower list keeps
        // the manager's default vertical layout.
        LinearLayoutManager linearLayoutManagerH = new LinearLayoutManager(mContext);
        linearLayoutManagerH.setOrientation(LinearLayoutManager.HORIZONTAL);
        ry_view_h.setLayoutManager(linearLayoutManagerH);
        ry_view_h.setAdapter(mAdapterH);
        // Ten empty strings give the horizontal list ten placeholder rows.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 10; i ++) {
            list.add("");
        }
        mAdapterH.setData(list);

        SearchResultVAdapt mAdapterV = new SearchResultVAdapt(mContext);
        LinearLayoutManager linearLayoutManagerV = new LinearLayoutManager(mContext);
        ry_view_v.setLayoutManager(linearLayoutManagerV);
        // A gray divider of size 1 is added between rows of the vertical list only.
        ry_view_v.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.gray3))
                .size(1)
                .build());
        // No data is handed to the vertical adapter here, unlike the horizontal one above.
        ry_view_v.setAdapter(mAdapterV);

    }

    @Override
    public int getLayoutId() {
        // initView looks up its fields by id in this layout.
        return R.layout.activity_search_result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow:

                break;
        }
    }
}
