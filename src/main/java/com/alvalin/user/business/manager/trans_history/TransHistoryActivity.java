/*
 * Shows a paged list of transaction history. The first page is fetched on start and on every
 * pull-to-refresh, and each fetch replaces datas and rebuilds the adapter through setupList.
 * Scrolling to the end asks for the next page, which is appended to the current list. The loading
 * flag and totalCount are shared between the scroll listener and the request callbacks. Next-page
 * loads start only from the scroll listener, which is attached only after the first page has
 * arrived.
 */
package com.alvalin.user.business.manager.trans_history;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.user.R;
import com.alvalin.user.business.adapter.TransHistoryAdapter;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.business.manager.collections.OnRecyclerItemClickListener;
import com.alvalin.user.business.manager.collections.OnRecyclerScrollListener;
import com.alvalin.user.network.AccountService;
import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.user.network.bean.newmodel.TransHistoryBean;
import com.alvalin.user.network.engine.ApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易历史
 */

public class TransHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    /**
     * Recreated by every setupList call; null until the first page load succeeds.
     */
    private TransHistoryAdapter adapter;
    /**
     * Current rows: replaced whole by each first-page load, appended to by loadPage, and shared
     * with the adapter built from it.
     */
    private List<TransHistoryBean.DatasEntity> datas;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_history);
        initViews();
        initData();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.trans_history_rv);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Swipe gestures call onRefresh, which reloads page 1.
        refreshLayout.setOnRefreshListener(this);
        // Empty placeholder; it is replaced before setupList ever hands a list to an adapter.
        datas = new ArrayList<>();
    }

    private void initData() {
        loadFirstPage(true);
    }

    private void setupList() {
        // Null only on the first successful load, so the touch and scroll listeners below are
        // attached once and do not stack up on each refresh.
        boolean firstSetup = adapter == null;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A new adapter wraps the newly loaded list each time, so rows from earlier pages drop out
        // on refresh.
        adapter = new TransHistoryAdapter(this, datas);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listeners read the fields, so one pair serves every later adapter.
        if (!firstSetup) return;
        // Both click handlers are empty, so taps and long presses on rows do nothing.
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }
        });
        recyclerView.addOnScrollListener(new OnRecyclerScrollListener() {
            @Override
            public void onLoadMore() {
                // Returns while a page request is in flight, so repeated end-of-list callbacks do
                // not send duplicate requests.
                if (loading) {
                    return;
                }
                int size = datas.size();
                if (size < totalCount) {
                    // Pages are counted as 20 rows: with 40 rows loaded, page is 2 and page 3 is
                    // requested; with 45 rows it is still 2, so page 3 is requested again.
                    int page = size / 20;
                    loadPage(page + 1);
                } else {
                    // Once the list holds totalCount rows, no request is made and the footer is
                    // set to state 3.
                    adapter.setFooterState(3);
                }
            }
        });
    }

    /**
     * Set for the length of a loadPage request and cleared in both of its callbacks.
     */
    private boolean loading;
    /**
     * Total row count from the last first-page response; compared with datas.size() to decide
     * whether another page is requested.
     */
    private int totalCount;

    private void loadPage(int page) {
        // A refresh may replace datas while this page loads; the page belongs to this list.
        final List<TransHistoryBean.DatasEntity> pageList = datas;
        loading = true;
        // The footer is set to state 1 while a page loads and to state 2 after success or error.
        adapter.setFooterState(1);
        AccountService.getTransHistory(page, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                // Cleared before the result check, so a response that is not an HttpResult still
                // lets later pages load.
                loading = false;
                if (o instanceof HttpResult) {
                    TransHistoryBean historyBean = (TransHistoryBean) ((HttpResult) o).getData();
                    List<TransHistoryBean.DatasEntity> moreData = historyBean.getDatas();
                    // The list handed to the adapter in setupList, so the new rows go into the
                    // adapter's own list.
                    pageList.addAll(moreData);
                    adapter.setFooterState(2);

                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                loading = false;
                // Only the flag and footer are reset, so the same page is requested again on the
                // next end-of-list scroll because datas.size() has not changed.
                adapter.setFooterState(2);
            }
        });
    }


    @Override
    public void onRefresh() {
        loadFirstPage(false);
    }

    private void loadFirstPage(boolean showLoading) {
        // Pull-to-refresh already shows the spinner, so only the initial load turns it on here.
        if (showLoading) {
            refreshLayout.setRefreshing(true);
        }
        AccountService.getTransHistory(1, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                // The spinner stops on either outcome.
                refreshLayout.setRefreshing(false);

                if (o instanceof HttpResult) {
                    TransHistoryBean historyBean = (TransHistoryBean) ((HttpResult) o).getData();
                    List<TransHistoryBean.DatasEntity> moreData = historyBean.getDatas();
                    totalCount = historyBean.getTotal();
                    // Replaces the list instead of appending to it, so a refresh resets paging to
                    // page 1; setupList then binds the list to a new adapter.
                    datas = moreData;
                    setupList();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // On error the previous list and adapter stay as they were.
                refreshLayout.setRefreshing(false);
            }
        });
    }


}
