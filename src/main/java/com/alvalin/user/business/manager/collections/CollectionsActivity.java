/*
 * Shows the user's collected products in a two-column grid that loads 20 at a time and supports
 * swipe refresh. The first page comes from loadProducts behind a loading overlay; swiping runs
 * refreshProducts, which does the same without the overlay. Both replace products, store the
 * server's total and rebuild the adapter through setupList. Scrolling to the end calls loadPage
 * for the next page while the loading flag is clear; the page is appended to the list, and the
 * adapter's footer switches between loading, hidden and no-more states. Tapping a product builds
 * its summary and opens the product page.
 */
package com.alvalin.user.business.manager.collections;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.user.R;
import com.alvalin.user.util.LogUtil;
import com.alvalin.user.util.RequestParams;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.business.productInfo.ProductInfoActivity;
import com.alvalin.user.network.AccountService;
import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.user.network.bean.ProductBaseInfo;
import com.alvalin.user.network.bean.newmodel.ProductList;
import com.alvalin.user.network.bean.newmodel.pro.ImagesEntity;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.network.bean.newmodel.pro.SkuinfoEntity;
import com.alvalin.user.network.engine.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class CollectionsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private List<ProductDetail> products;
    private CollectionsAdapter adapter;
    /**
     * Total reported by the last first-page load; more pages are requested only while fewer
     * products than this are held.
     */
    private int totalCount;
    /**
     * Set while a page request is in flight, so repeated scroll events don't start a second one.
     */
    private boolean loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
        initViews();

        loadFirstPage();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.collections_rv);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Starts empty; the first server page replaces this list rather than filling it.
        products = new ArrayList<>();
    }

    private void setupList() {
        // adapter is null only on the first call, which decides whether the listeners get added.
        boolean firstSetup = adapter == null;
        // The layout manager is set before setAdapter so that the adapter's span lookup, installed
        // on attach, finds a GridLayoutManager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CollectionsAdapter(products);
        recyclerView.setAdapter(adapter);
        // The listeners read the fields, so one pair serves every later adapter.
        if (!firstSetup) return;

        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Item positions map straight onto products because the footer row comes after
                // them; the footer or empty row opens nothing.
                int position = vh.getLayoutPosition();
                if (position >= products.size()) {
                    return;
                }
                ProductDetail product = products.get(position);
                openProduct(product);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }
        });

        recyclerView.addOnScrollListener(new OnRecyclerScrollListener() {
            @Override
            public void onLoadMore() {
                int curCount = products.size();

                if (loading) {
                    return;
                }

                if (curCount < totalCount) {
                    // Page numbers start at 1; e.g. with 40 products held, 40 / 20 + 1 asks for
                    // page 3.
                    int page = (curCount / 20) + 1;
                    loadPage(page);
                } else {
                    // no more data
                    adapter.setFooterState(3);
                }
            }
        });
    }

    private void loadPage(int page) {
        // A refresh may replace products while this page loads; the page belongs to this list.
        final List<ProductDetail> pageList = products;
        loading = true;
        // show the loading footer
        adapter.setFooterState(1);
        // Page size 20 matches the divisor used to pick the page number in onLoadMore.
        AccountService.getCollections(page, 20, RequestParams.get(), new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof HttpResult) {
                    ProductList productList = (ProductList) ((HttpResult) data).getData();
                    List<ProductDetail> newProducts = productList.getDatas();
                    // The adapter holds this same list, so the appended rows show once
                    // setFooterState notifies it.
                    pageList.addAll(newProducts);
                    // hide the loading footer
                    adapter.setFooterState(2);
                    loading = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                adapter.setFooterState(2);
                loading = false;
            }
        });
    }

    private void openProduct(ProductDetail product) {
        // Any failure while building the summary is logged and swallowed, so that product simply
        // opens nothing.
        try {
            ProductBaseInfo productBaseInfo = new ProductBaseInfo();
            productBaseInfo.setPlatform("Demo Pro");
            productBaseInfo.setVid(product.getVid());
            SkuinfoEntity skuInfo = product.getSkuinfo();
            if (skuInfo != null) {
                productBaseInfo.setName(skuInfo.getName());
                List<ImagesEntity> images = skuInfo.getImages();
                // Only the first image goes into the summary.
                if (images.size() > 0) {
                    productBaseInfo.setImage(images.get(0).getImageurl());
                }
            }
            product.setProductBaseInfo(productBaseInfo);
            ProductInfoActivity.start(this, product,true);
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }

    }

    private void loadFirstPage() {
        loadProducts();
    }

    private void loadProducts() {
        // The overlay is shown only for this initial load; refreshes rely on the swipe spinner.
        showLoading();
        AccountService.getCollections(1,20, RequestParams.get(), new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                if (data instanceof HttpResult) {
                    ProductList productList = (ProductList) ((HttpResult) data).getData();

                    totalCount = productList.getTotal();
                    // The list is replaced rather than appended to, so setupList binds a new
                    // adapter to it.
                    products = productList.getDatas();
                    setupList();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                handleError(e);
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshProducts();
    }

    private void refreshProducts() {
        AccountService.getCollections(1, 20, RequestParams.get(), new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // The spinner is stopped in both callbacks, so it ends after success or failure
                // alike.
                refreshLayout.setRefreshing(false);
                if (data instanceof HttpResult) {
                    ProductList productList = (ProductList) ((HttpResult) data).getData();
                    totalCount = productList.getTotal();
                    products = productList.getDatas();
                    setupList();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.setRefreshing(false);
                handleError(e);
            }
        });
    }
}
