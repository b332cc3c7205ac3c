/*
 * Lets the user drag the goods passed in as allGoods into a new order and sends that order through
 * the goods presenter. Each goods item becomes an AdapterSortEntity row, and
 * sortInfoRequestDTOList keeps one SortInfoRequestDTO per row whose sort value is its position.
 * When a drag ends at a new position, changeSort shifts the sort values of the rows in between and
 * replaceList re-sorts the request list by sort value so it matches the on-screen order. isMove
 * marks unsaved changes: saving or leaving then shows a dialog, and a successful save returns
 * RESULT_OK and closes.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.ScrollAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.AdapterSortEntity;
import com.dorrato.communitymanager.bean.Goods;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.request.GoodsSortRequestDTO;
import com.dorrato.communitymanager.bean.request.SortInfoRequestDTO;
import com.dorrato.communitymanager.bean.response.GoodsPageResponseDTO;
import com.dorrato.communitymanager.contract.GoodsContract;
import com.dorrato.communitymanager.dialog.AlertDialog;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.GoodsPresenterImpl;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsManagerSortActivity extends BaseActivity implements SlideAndDragListView.OnDragDropListener,
        SlideAndDragListView.OnMenuItemClickListener,
        SlideAndDragListView.OnItemDeleteListener, GoodsContract.GoodsView {

    private SlideAndDragListView goodsListView;

    /**
     * Goods received in the allGoods extra; read once in init to build adapterData.
     */
    private List<Goods> goodsListData;
    private ScrollAdapter mScrollAdapter;
    /**
     * Rows in on-screen order; the drag callbacks reorder this list in place.
     */
    private List<AdapterSortEntity> adapterData = new ArrayList<>();
    private GoodsContract.GoodsPresenter goodsPresenter;
    private int moveBeginPosition;
    private int moveEndPosition;
    /**
     * Row picked up when the drag starts; its id finds its request entry in changeSort.
     */
    private AdapterSortEntity moveSortEntity;
    //排序数据
    private List<SortInfoRequestDTO> sortInfoRequestDTOList;
    /**
     * Scratch list that replaceList fills in sort order and then empties.
     */
    private List<SortInfoRequestDTO> replaceSortInfoRequestDTO;
    //商品类型id
    private String currentGoodsTypeId;
    private Shop mShop;
    /**
     * True once a drag ends at a new position; it gates the save button and the prompt on leaving,
     * and goodsSort clears it.
     */
    private Boolean isMove = false;
    private AlertDialog saveDialog;
    private int scrollPosition;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_manager_sort);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.goods_sort_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        //设置返回图标
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        mShop = SysApplication.getInstance().getShop();
        // The list sent by GoodsListActivity from its sort button.
        goodsListData = getIntent().getExtras().getParcelableArrayList("allGoods");
        // No refresh view here, so null is passed.
        goodsPresenter = new GoodsPresenterImpl(this, this, null);
        initViews();
        initSlideAndDragListView();
        // Runs after initViews so the list view exists when the adapter is set.
        init();

    }
    private void initViews() {
        goodsListView = (SlideAndDragListView) findViewById(R.id.goods_list_view);
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMove) {
                    showSaveDialog();
                }
            }
        });
    }

    private void init() {
        for (Goods goods : goodsListData) {
            AdapterSortEntity sortEntity = new AdapterSortEntity();
            sortEntity.setId(goods.getGoodsId());
            sortEntity.setName(goods.getName());
            adapterData.add(sortEntity);
        }
        if (mScrollAdapter == null) {
            mScrollAdapter = new ScrollAdapter(mContext, adapterData);
            goodsListView.setAdapter(mScrollAdapter);
        } else {
            mScrollAdapter.setData(adapterData);
            mScrollAdapter.notifyDataSetChanged();
        }
        // Request entries are built from adapterData, so at first each entry's sort equals its row
        // index.
        initSortData();

    }
    private void initSlideAndDragListView() {
        goodsListView.setOnDragDropListener(this);
        // 设置 菜单
        Menu mMenu = new Menu(false);
        goodsListView.setMenu(mMenu);
        goodsListView.setOnMenuItemClickListener(this);
        goodsListView.setOnItemDeleteListener(this);
    }

    void saveGoodsSort() {
        GoodsSortRequestDTO goodsSortRequestDTO = new GoodsSortRequestDTO();
        goodsSortRequestDTO.setStoreId(mShop.getStoreId());
        goodsSortRequestDTO.setTypeId(currentGoodsTypeId);
        goodsSortRequestDTO.setSortMap(sortInfoRequestDTOList);
        goodsPresenter.goodsSort(goodsSortRequestDTO);
    }

    /**
     * Three rows with ids A, B, C give entries (sort 0, A), (1, B), (2, C).
     */
    void initSortData() {
        sortInfoRequestDTOList = new ArrayList<>();
        for (int i = 0; i < adapterData.size(); i++) {
            SortInfoRequestDTO sortInfoRequest = new SortInfoRequestDTO();
            sortInfoRequest.setSort(i);
            sortInfoRequest.setSortId(adapterData.get(i).getId());
            sortInfoRequestDTOList.add(sortInfoRequest);
        }
    }

    @Override
    public void onDragViewStart(int beginPosition) {
        // Saved so onDragViewDown can compare it with the drop position.
        moveBeginPosition = beginPosition;
        moveSortEntity = adapterData.get(moveBeginPosition);
    }

    @Override
    public void onDragDropViewMoved(int fromPosition, int toPosition) {
        // Moves the row as the drag passes other rows, keeping adapterData in screen order.
        AdapterSortEntity sortEntity = adapterData.remove(fromPosition);
        adapterData.add(toPosition, sortEntity);
    }

    @Override
    public void onDragViewDown(int finalPosition) {
        // A drop back on the starting row changes no sort values and leaves isMove as it was.
        moveEndPosition = finalPosition;
        adapterData.set(moveEndPosition, moveSortEntity);
        if(moveBeginPosition!=moveEndPosition){
            isMove=true;
            // A fresh scratch list for replaceList.
            replaceSortInfoRequestDTO=new ArrayList<>();
            changeSort();
        }
    }

    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        scrollPosition = itemPosition;
        // 仅处理方向为 -1 的菜单,第一个按钮返回 2,其余返回 0
        switch (direction) {
            case -1:
                switch (buttonPosition) {
                    case 0:
                        return 2;
                    default:
                        return 0;
                }
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onItemDeleteAnimationFinished(View view, int position) {

    }

    @Override
    public void addGoods() {

    }

    @Override
    public void deleteGoods() {

    }

    @Override
    public void updateGoods() {

    }

    @Override
    public void findAllGoods(GoodsPageResponseDTO goodsPageResponseDTO) {

    }

    @Override
    public void shelveGoods() {

    }

    @Override
    public void goodsSort() {
        // Clears the flag and returns RESULT_OK, which makes GoodsListActivity reload its first
        // page.
        isMove = false;
        Toast.makeText(mContext, "排序成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
    void showSaveDialog(){
        // The dialog is built once and reused on later prompts.
        if (saveDialog == null) {
            saveDialog = new AlertDialog(mContext, "是否保存", getString(R.string.sure), getString(R.string.away));
            saveDialog.setBtnOkLinstener(new SaveClickListener());
        }
        saveDialog.show();
    }
    /**
     * Rows A, B, C, D have sorts 0 to 3. Dragging D from 3 to 1 adds 1 to entries 1 and 2 (B
     * becomes 2, C becomes 3), then D's entry gets 1. Dragging from 1 to 3 instead subtracts 1
     * from entries 2 and 3. The dragged row's own entry is outside both ranges. Entries are
     * indexed by list position, which matches because replaceList keeps the list in position order
     * after every drop.
     */
    void changeSort(){
        if (moveBeginPosition > moveEndPosition) {
            for (int i = moveEndPosition; i < moveBeginPosition; i++) {
                sortInfoRequestDTOList.get(i).setSort(sortInfoRequestDTOList.get(i).getSort() + 1);
            }
        } else {
            for (int i = moveBeginPosition + 1; i <= moveEndPosition; i++) {
                sortInfoRequestDTOList.get(i).setSort(sortInfoRequestDTOList.get(i).getSort() - 1);
            }
        }
        for (int i = 0; i < sortInfoRequestDTOList.size(); i++) {
            if (moveSortEntity.getId().equals(sortInfoRequestDTOList.get(i).getSortId())) {
                sortInfoRequestDTOList.get(i).setSort(moveEndPosition);
                break;
            }
        }
        replaceList();
    }

    /**
     * For each position i it picks the entry whose sort is i, so the example in changeSort yields
     * A, D, B, C.
     */
    void replaceList() {
        for (int i = 0; i < sortInfoRequestDTOList.size(); i++) {
            for (SortInfoRequestDTO sortInfoRequestDTO : sortInfoRequestDTOList) {
                if (i == sortInfoRequestDTO.getSort()) {
                    replaceSortInfoRequestDTO.add(sortInfoRequestDTO);
                    break;
                }
            }
        }
        // Copies the ordered entries back into the same list object, then empties the scratch list
        // for the next drop.
        sortInfoRequestDTOList.clear();
        sortInfoRequestDTOList.addAll(replaceSortInfoRequestDTO);
        replaceSortInfoRequestDTO.clear();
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
            // Unsaved order prompts before leaving; otherwise the screen closes without setting a
            // result.
            if (isMove) {
                showSaveDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isMove) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    class SaveClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A which of 0 closes without saving and 1 sends the order, and the screen then closes
            // only in goodsSort. Other values do nothing.
            if (which == 0) {
                finish();
            } else if (which == 1) {
                saveGoodsSort();
            }
        }
    }

}
