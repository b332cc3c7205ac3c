/*
 * Shows one store's goods as a paged list and lets the user add, edit, sort, delete, and shelve or
 * unshelve them. Pages come from the goods presenter, which calls back into findAllGoods.
 * Pull-to-refresh and successful child screens reset currentPage to 0 and reload, while the
 * load-more listener asks for the next page. Once a load returns rows, resultGoods points at the
 * adapter's own list, so deletes and state changes made through it change the rows on screen. The
 * row chosen for a delete or shelve is kept in fields until the presenter's success callback uses
 * it.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.GoodsAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Goods;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.response.GoodsPageResponseDTO;
import com.dorrato.communitymanager.contract.GoodsContract;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.GoodsPresenterImpl;
import com.dorrato.communitymanager.utils.PopupList;
import com.dorrato.communitymanager.widget.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener, GoodsContract.GoodsView,
        SwipeRefreshLayout.OnRefreshListener {

    private ListView goodsListView;
    private TextView addGoodsBtn;
    private LinearLayout sortGoodsBtn;
    private PopupList popupList;
    private ImageView nothingImg;

    private Context mContext;
    /**
     * Store whose goods are shown; its storeId goes into every presenter call.
     */
    private Shop mShop;
    //弹出菜单选项
    private List<String> popupMenuItemList = new ArrayList<>();
    //数据源
    private List<Goods> resultGoods;

    //当前页
    private int currentPage = 0;
    //每页数据量
    private int pageSize = 10;
    //总页码
    private int totalPage;

    private GoodsContract.GoodsPresenter goodsPresenter;

    private GoodsAdapter goodsAdapter;

    /**
     * Row index chosen in the long-press menu; deleteGoods removes this row once the presenter
     * reports success.
     */
    private int onLongClickPosition;
    /**
     * Row and target state of the last shelve request, read back by shelveGoods to pick the toast
     * text and update that row.
     */
    private int goodsPosition;
    private int goodsState;
    private SwipeRefreshView goodsRefresh;

    //新增商品请求码
    public static final int ADD_GOODS = 100;
    //编辑商品请求码
    public static final int EDIT_GOODS = 101;
    //上下架请求码
    public static final int GO_OUT = 102;
    //排序商品请求码
    public static final int SORT_GOODS = 103;

    /**
     * Receives row actions from GoodsAdapter, which is given this handler. msg.what is EDIT_GOODS
     * or GO_OUT and msg.arg1 is the row position in resultGoods; other codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EDIT_GOODS:
                    goodsPosition = msg.arg1;
                    // Opens the editor with the chosen goods; on RESULT_OK, onActivityResult
                    // reloads page 0.
                    Intent intentEditor = new Intent("android.intent.action.GoodsEditorActivity");
                    Bundle bundleE = new Bundle();
                    bundleE.putParcelable("goods", resultGoods.get(goodsPosition));
                    intentEditor.putExtras(bundleE);
                    startActivityForResult(intentEditor, EDIT_GOODS);
                    break;
                case GO_OUT:
                    goodsPosition = msg.arg1;
                    // Flips the state: 1 becomes 0 and 0 becomes 1. Any other state leaves
                    // goodsState at the value from the previous request.
                    if (resultGoods.get(goodsPosition).getState() == 1) {
                        goodsState = 0;
                    } else if (resultGoods.get(goodsPosition).getState() == 0) {
                        goodsState = 1;
                    }
                    //调用上下架接口
                    goodsPresenter.shelveGoods(mShop.getStoreId(), resultGoods.get(goodsPosition).getGoodsId(), goodsState);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.goods_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        //设置返回图标
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        mShop = SysApplication.getInstance().getShop();
        initViews();
        // Built after initViews because it takes goodsRefresh, which initViews looks up.
        goodsPresenter = new GoodsPresenterImpl(this, this, goodsRefresh);
        // First request is page 0 of pageSize 10 rows; the reply arrives in findAllGoods.
        goodsPresenter.findAllGoods(mShop.getStoreId(), 2, currentPage, pageSize);
    }

    private void initViews() {
        nothingImg = (ImageView) findViewById(R.id.nothing_img);
        goodsListView = (ListView) findViewById(R.id.goods_list);
        addGoodsBtn = (TextView) findViewById(R.id.add_goods_btn);
        sortGoodsBtn = (LinearLayout) findViewById(R.id.sort_goods_btn);

        addGoodsBtn.setOnClickListener(this);
        sortGoodsBtn.setOnClickListener(this);

        //设置下拉刷新
        goodsRefresh = (SwipeRefreshView) findViewById(R.id.good_refresh);
        goodsRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.red_ef));
        goodsRefresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(mContext, R.color.white));
        //设置刷新监听器
        goodsRefresh.setOnRefreshListener(this);
        //设置加载监听
        goodsRefresh.setOnLoadListener(new LoadMoreData());

        // 首次进入时显示刷新状态
        goodsRefresh.setRefreshing(true);


        // The long-press menu has one entry, delete.
        popupMenuItemList.add("删除");

        popupList = new PopupList(this);
        popupList.bind(goodsListView, popupMenuItemList, new PopupList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                // Position is saved because the removal happens later, in deleteGoods, after the
                // presenter confirms.
                onLongClickPosition = contextPosition;
                goodsPresenter.deleteGoods(mShop.getStoreId(), resultGoods.get(onLongClickPosition).getGoodsId());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_goods_btn:
                Intent intent = new Intent("android.intent.action.GoodsEditorActivity");
                Bundle bundle = new Bundle();
                // Passes null goods, unlike the edit path in the handler, which passes the
                // selected row.
                bundle.putParcelable("goods", null);
                intent.putExtras(bundle);
                startActivityForResult(intent, ADD_GOODS);
                break;
            case R.id.sort_goods_btn:
                // The sort screen receives every row loaded so far, across all pages, and is not
                // opened when nothing is loaded.
                if (resultGoods != null && resultGoods.size() > 0) {
                    Intent intent1 = new Intent("android.intent.action.GoodsManagerSortActivity");
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelableArrayList("allGoods", (ArrayList<? extends Parcelable>) resultGoods);
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, SORT_GOODS);
                } else {
                    Toast.makeText(mContext, "请新增商品后再进行排序", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void findAllGoods(GoodsPageResponseDTO goodsPageResponseDTO) {
        // Holds the page just received until the re-pointing below. A null or empty first page
        // hides the list and shows the placeholder; a null or empty later page closes the loading
        // footer and keeps the rows already loaded. totalPage is then left unchanged.
        resultGoods = goodsPageResponseDTO.getGoodsList();
        if (resultGoods != null && resultGoods.size() > 0) {
            nothingImg.setVisibility(View.GONE);
            goodsListView.setVisibility(View.VISIBLE);
            totalPage = goodsPageResponseDTO.getTotalPage();
            if (goodsAdapter == null) {
                goodsAdapter = new GoodsAdapter(mContext, resultGoods, mHandler);
                goodsListView.setAdapter(goodsAdapter);
            } else {
                // Page 0 comes from a refresh or reload and replaces the rows; later pages append,
                // so pages 0 and 1 of 10 rows give 20 rows. setLoading(false) closes the load-more
                // footer.
                if (currentPage == 0) {
                    goodsAdapter.setGoodsList(resultGoods);
                } else {
                    goodsRefresh.setLoading(false);
                    goodsAdapter.getGoodsList().addAll(resultGoods);
                }
                goodsAdapter.notifyDataSetChanged();
            }
            // From here resultGoods is the adapter's list, so remove and setState in the callbacks
            // below change what the list shows.
            resultGoods = goodsAdapter.getGoodsList();
        } else if (currentPage > 0) {
            goodsRefresh.setLoading(false);
            resultGoods = goodsAdapter.getGoodsList();
        } else {
            //显示什么也没有图片
            nothingImg.setVisibility(View.VISIBLE);
            goodsListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateGoods() {

    }

    @Override
    public void addGoods() {

    }

    @Override
    public void deleteGoods() {
        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
        // Removes the row saved by the long-press menu from the shared list; an empty list after
        // this switches to the placeholder image.
        resultGoods.remove(onLongClickPosition);
        if (resultGoods != null && resultGoods.size() > 0) {
            nothingImg.setVisibility(View.GONE);
            goodsListView.setVisibility(View.VISIBLE);

        } else {
            //显示什么也没有图片
            nothingImg.setVisibility(View.VISIBLE);
            goodsListView.setVisibility(View.GONE);
        }
        goodsAdapter.setGoodsList(resultGoods);
        goodsAdapter.notifyDataSetChanged();

    }

    @Override
    public void shelveGoods() {
        String toastStr;
        if (goodsState == 0) {
            toastStr = "下架成功";
        } else {
            toastStr = "上架成功";
        }
        Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
        // Applies the state chosen in the handler to the same row; goodsPosition and goodsState
        // still hold the last request's values.
        resultGoods.get(goodsPosition).setState(goodsState);
        goodsAdapter.setGoodsList(resultGoods);
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void goodsSort() {

    }



    /**
     * Resets paging and reloads page 0, so findAllGoods replaces the adapter rows instead of
     * appending.
     */
    public void initData() {
        currentPage = 0;
        goodsPresenter.findAllGoods(mShop.getStoreId(), 2, currentPage, pageSize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADD_GOODS:
            case EDIT_GOODS:
            case SORT_GOODS:
                // A canceled child screen leaves the list as it is; only RESULT_OK reloads.
                if (resultCode == RESULT_OK) {
                    initData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // goodsPresenter is typed by the contract, so it is cast to BasePresenter to reach
        // onUnsubscribe.
        if (goodsPresenter != null) {
            ((BasePresenter) goodsPresenter).onUnsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * currentPage counts from 0 and totalPage is the page count: with totalPage 3 and currentPage
     * 2, 2 + 1 >= 3 holds and no request is sent, and the no-more text shows for 2 seconds before
     * the footer closes. Before any page with rows arrives totalPage is 0, so that branch is taken
     * too.
     */
    class LoadMoreData implements SwipeRefreshView.OnLoadListener {
        @Override
        public void onLoad() {
            if (currentPage + 1 >= totalPage) {
                goodsRefresh.setTextShow(getString(R.string.no_more));
                goodsRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goodsRefresh.setLoading(false);
                    }
                }, 2000);
            } else {
                // currentPage moves ahead before the request, so findAllGoods sees a value above 0
                // and appends; the request runs after a 1 second delay.
                currentPage++;
                goodsRefresh.setTextShow(getString(R.string.load_data));
                goodsRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goodsPresenter.findAllGoods(mShop.getStoreId(), 2, currentPage, pageSize);
                    }
                }, 1000);
            }
        }
    }
}
