/*
 * Shows the goods labels of the shop's default goods type and keeps a working selection, seeded
 * from the caller's "goodsLabelMenu" extra, that taps on rows add to or remove from. The presenter
 * loads the server list asynchronously and delivers it to findGoodsLabelByGoodTypeId, which fills
 * loadLabelMenu and the adapter. Swipe actions open the detail screen for editing or ask the
 * presenter to delete, and the add row opens it for a new label; edits and additions trigger a
 * reload from onActivityResult. The isCheck, isDelete and isEdit flags decide how the screen is
 * left: a save dialog, a result built by resultLabel, or a plain finish.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.GoodsLabelAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.LabelMenu;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.contract.GoodsLabelContract;
import com.dorrato.communitymanager.dialog.AlertDialog;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.GoodsLabelPresenterImpl;
import com.dorrato.communitymanager.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品标签列表界面
 */
public class GoodsLabelListActivity extends BaseActivity implements GoodsLabelContract.GoodsLabelView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Both values serve as the request code for startActivityForResult and as the "handlerFlag"
     * extra telling the detail screen its mode, so onActivityResult relies on them staying
     * distinct (1000 and 1001).
     */
    public static final int ADD_FLAG = 1000;
    public static final int EDIT_FLAG = ADD_FLAG + 1;

    private VerticalSwipeRefreshLayout refreshLayout;
    private LinearLayout goodsLabelLayout;
    private SwipeMenuListView menuListView;
    private ImageView imageView;

    private Shop mShop;
    private Context mContext;
    private String defaultGoodsTypeId;
    private GoodsLabelAdapter labelAdapter;
    // 保存进入时传入的商品标签
    private List<LabelMenu> goodsLabelMenu;
    // 从服务器取到的标签数据
    private List<LabelMenu> loadLabelMenu;
    // 被删除的标签position
    private int deletePosition;

    /**
     * Built lazily by whichever exit path first needs it, then reused with the same
     * SaveClickListener.
     */
    private AlertDialog saveDialog;
    /**
     * These flags only ever go from false to true in this class; every exit path checks isCheck
     * first, then isDelete or isEdit.
     */
    private Boolean isEdit = false;
    private Boolean isDelete = false;
    private Boolean isCheck = false;

    private GoodsLabelContract.GoodsLabelPresenter goodsLabelPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_label);
        SysApplication.getInstance().addActivity(this);

        Toolbar toolbar = (Toolbar)findViewById(R.id.goods_label_toolbar);
        setSupportActionBar(toolbar);
        // setDisplayOptions with a single flag replaces all other action bar display options,
        // leaving only the up indicator enabled.
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        // The shop must already be set in the application object; a null shop would throw on the
        // next line.
        mShop = SysApplication.getInstance().getShop();
        defaultGoodsTypeId = mShop.getDefaultGoodsTypeId();
        // This list is the working selection and is changed in place by row taps and deletes; a
        // missing list is replaced by an empty one so later adds work.
        goodsLabelMenu = getIntent().getExtras().getParcelableArrayList("goodsLabelMenu");
        if (goodsLabelMenu == null) {
            goodsLabelMenu = new ArrayList<>();
        }

        // initViews must run before the presenter is built, because it assigns the refreshLayout
        // passed in below.
        initViews();
        initSwipeMenu();

        goodsLabelPresenter = new GoodsLabelPresenterImpl(this, this, this.refreshLayout);
        // Initial load; the result comes back through findGoodsLabelByGoodTypeId while the spinner
        // set in initViews is showing.
        goodsLabelPresenter.findGoodsLabelByGoodTypeId(mShop.getStoreId(), defaultGoodsTypeId);
    }

    void initViews() {
        findViewById(R.id.add_label_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is started by an implicit action string, not by class.
                Intent intent = new Intent("android.intent.action.GoodsLabelDetailActivity");
                Bundle data = new Bundle();
                data.putInt("handlerFlag", ADD_FLAG);
                data.putString("goodsTypeId", defaultGoodsTypeId);
                intent.putExtras(data);
                // On RESULT_OK, onActivityResult reloads the list so the new label appears.
                startActivityForResult(intent, ADD_FLAG);
            }
        });
        findViewById(R.id.save_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like back: a delete or edit without a check change still returns a result.
                if (!isCheck) {
                    if (isDelete || isEdit) {
                        resultIntent();
                    } else {
                        finish();
                    }
                } else {
                    // The dialog appears only when the user changed checks; its listener then
                    // decides between leaving and returning a result.
                    if (saveDialog == null) {
                        saveDialog = new AlertDialog(mContext, "是否保存", getString(R.string.dial_confirm_ok), getString(R.string.away));
                        saveDialog.setBtnOkLinstener(new SaveClickListener());
                    }
                    saveDialog.show();
                }
            }
        });
        this.refreshLayout = (VerticalSwipeRefreshLayout)this.findViewById(R.id.refresh_layout);
        this.goodsLabelLayout = (LinearLayout)this.findViewById(R.id.goods_label_layout);
        this.menuListView = (SwipeMenuListView)this.findViewById(R.id.goods_label_list);
        this.imageView = (ImageView)this.findViewById(R.id.image);
        this.refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.red_ef));
        this.refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(mContext, R.color.white));
        this.refreshLayout.setOnRefreshListener(this);
        // Turned on at once so the initial load started in onCreate shows progress.
        this.refreshLayout.setRefreshing(true);
        this.menuListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 仅当列表滚动到顶部时允许下拉刷新
                if (firstVisibleItem == 0) {
                    // firstVisibleItem is 0 here, so child index 0 is the top visible row; an
                    // empty list gives null and leaves the enabled state unchanged.
                    View firstView = absListView.getChildAt(firstVisibleItem);
                    if (firstView != null) {
                        // Example: a top of -5 means the first row is partly scrolled off, so
                        // refresh is disabled and a downward drag scrolls the list instead.
                        if (firstView.getTop() == 0) {
                            refreshLayout.setEnabled(true);
                        } else {
                            refreshLayout.setEnabled(false);
                        }
                    }
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    void initSwipeMenu() {
        //创建滑动菜单按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                //创建编辑菜单按钮
                SwipeMenuItem edit = new SwipeMenuItem(getApplicationContext());
                edit.setBackground(R.color.grey_bg);
                edit.setWidth(120);
                edit.setTitle("编辑");
                edit.setTitleSize(16);
                edit.setTitleColor(Color.WHITE);
                // Items are indexed in the order added, so edit is index 0 and delete is index 1,
                // matching the switch in the click listener.
                menu.addMenuItem(edit);

                //创建删除菜单按钮
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(R.color.red_ef);
                deleteItem.setWidth(120);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        this.menuListView.setMenuCreator(creator);
        this.menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // edit
                        Intent intent = new Intent("android.intent.action.GoodsLabelDetailActivity");
                        Bundle data = new Bundle();
                        data.putInt("handlerFlag", EDIT_FLAG);
                        data.putString("goodsTypeId", defaultGoodsTypeId);
                        // position indexes loadLabelMenu, so the adapter must show rows in that
                        // list's order.
                        data.putParcelable("labelDetail", loadLabelMenu.get(position));
                        intent.putExtras(data);
                        startActivityForResult(intent, EDIT_FLAG);
                        break;
                    case 1:
                        // delete
                        deletePosition = position;
                        // deletePosition is read again in deleteLabelSuccess, so loadLabelMenu
                        // must not be reloaded between this request and its callback or the index
                        // may point at another label.
                        goodsLabelPresenter.deleteLabel(mShop.getStoreId(), defaultGoodsTypeId, loadLabelMenu.get(deletePosition).getLabelMenuId());
                        break;
                }
                return false;
            }
        });
    }
    // 需要返回intent的操作
    void resultIntent() {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        // resultLabel can return null, in which case the caller receives a null list under
        // "labelMenu".
        data.putParcelableArrayList("labelMenu", (ArrayList)this.resultLabel());
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }
    // 返回goodsLabelMenu中能在loadLabelMenu里按labelMenuId匹配到的标签, 否则返回null
    List<LabelMenu> resultLabel() {
        // Example: selection ids [a, c] and server ids [a, b] give [server a]; c is dropped. The
        // server objects are returned so edited fields reach the caller, and order follows the
        // selection. If the selection or the server list is empty the result is null, not an empty
        // list.
        List<LabelMenu> tempList = null;
        if (goodsLabelMenu != null && goodsLabelMenu.size() > 0 && loadLabelMenu != null && loadLabelMenu.size() > 0) {
            tempList = new ArrayList<>();
            for (LabelMenu label : goodsLabelMenu) {
                for (LabelMenu loadLabel : loadLabelMenu) {
                    if (label.getLabelMenuId().equals(loadLabel.getLabelMenuId())) {
                        tempList.add(loadLabel);
                        break;
                    }
                }
            }
        }
        return tempList;
    }

    // 刷新
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the same store and goods type as onCreate.
        goodsLabelPresenter.findGoodsLabelByGoodTypeId(mShop.getStoreId(), defaultGoodsTypeId);
    }

    // 删除操作
    @Override
    public void deleteLabelSuccess() {
        // Setting isDelete makes every exit return a result even if no checks changed.
        this.isDelete = true;
        for (LabelMenu labelMenu: goodsLabelMenu) {
            // This reads loadLabelMenu at deletePosition, so it must run before that entry is
            // removed below; breaking right after remove avoids further iteration over the
            // modified list.
            if (labelMenu.getLabelMenuId().equals(loadLabelMenu.get(deletePosition).getLabelMenuId())) {
                goodsLabelMenu.remove(labelMenu);
                break;
            }
        }
        loadLabelMenu.remove(deletePosition);
        // The adapter gets the same list instance that was just shortened.
        labelAdapter.setLabelMenuList(loadLabelMenu);
        labelAdapter.notifyDataSetChanged();
        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
        // With the last label gone, the list is hidden and the placeholder image shown.
        if (loadLabelMenu.size() <= 0) {
            this.goodsLabelLayout.setVisibility(View.GONE);
            this.imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void findGoodsLabelByGoodTypeId(List<LabelMenu> labelMenu) {
        // Each load replaces the server list, and positions used by taps and swipes index into it.
        loadLabelMenu = labelMenu;
        if (loadLabelMenu != null && loadLabelMenu.size() > 0) {
            this.goodsLabelLayout.setVisibility(View.VISIBLE);
            this.imageView.setVisibility(View.GONE);
            // The adapter and item click listener are created on the first non-empty load only;
            // later loads just swap the list and redraw.
            if (labelAdapter == null) {
                labelAdapter = new GoodsLabelAdapter(mContext, goodsLabelMenu, loadLabelMenu);
                this.menuListView.setAdapter(labelAdapter);
                this.menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Any tap sets isCheck, even one that restores the original state, so leaving
                    // afterwards always asks to save.
                    isCheck = true;
                        if (labelAdapter.checkMap.get(position)) {
                            labelAdapter.checkMap.put(position, false);
                            // With an empty selection there is nothing to remove from it.
                            if (goodsLabelMenu == null || goodsLabelMenu.size() <= 0) {
                                return ;
                            }
                            for (LabelMenu labelMenu: goodsLabelMenu) {
                                if (labelMenu.getLabelMenuId().equals(loadLabelMenu.get(position).getLabelMenuId())) {
                                    goodsLabelMenu.remove(labelMenu);
                                    break;
                                }
                            }
                        } else {
                            labelAdapter.checkMap.put(position, true);
                            // The server object is added, so resultLabel later matches it by
                            // labelMenuId.
                            goodsLabelMenu.add(loadLabelMenu.get(position));
                        }
                        labelAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                labelAdapter.setLabelMenuList(loadLabelMenu);
                labelAdapter.notifyDataSetChanged();
            }

        } else {
            // A null or empty load hides the list and shows the placeholder image.
            this.goodsLabelLayout.setVisibility(View.GONE);
            this.imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Add and update results are not handled here; onActivityResult reloads the list instead.
     */
    @Override
    public void addLabelDetailSuccess() {}

    @Override
    public void updateLabelDetailSuccess() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADD_FLAG:
                // 新增标签成功, 刷新列表
                if (resultCode == RESULT_OK) {
                    goodsLabelPresenter.findGoodsLabelByGoodTypeId(mShop.getStoreId(), defaultGoodsTypeId);
                }
                break;
            case EDIT_FLAG:
                // 修改
                if (resultCode == RESULT_OK) {
                    // Marks an edit so leaving returns the reloaded labels, carrying edited fields
                    // back to the caller.
                    this.isEdit = true;
                    goodsLabelPresenter.findGoodsLabelByGoodTypeId(mShop.getStoreId(), defaultGoodsTypeId);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // The presenter is cast to BasePresenter to unsubscribe before the activity is torn down.
        if (this.goodsLabelPresenter != null) {
            ((BasePresenter)this.goodsLabelPresenter).onUnsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        if (item.getItemId() == android.R.id.home) {
            // Same priority as onBackPressed: changed checks ask to save, a delete or edit returns
            // a result, otherwise the screen closes.
            if (isCheck) {
                if (saveDialog == null) {
                    saveDialog = new AlertDialog(mContext, "是否保存", getString(R.string.dial_confirm_ok), getString(R.string.away));
                    saveDialog.setBtnOkLinstener(new SaveClickListener());
                }
                saveDialog.show();
            } else if (isDelete) {
                resultIntent();
            } else if (isEdit) {
                resultIntent();
            } else {
                this.finish();
            }
            // Returning true marks the up action as handled.
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        if (isCheck) {
            if (saveDialog == null) {
                saveDialog = new AlertDialog(mContext, "是否保存", getString(R.string.dial_confirm_ok), getString(R.string.away));
                saveDialog.setBtnOkLinstener(new SaveClickListener());
            }
            saveDialog.show();
        } else if (isDelete) {
            resultIntent();
        } else if (isEdit) {
            resultIntent();
        } else {
            // The default back behavior finishes without setting a result.
            super.onBackPressed();
        }
    }

    /**
     * Handles the save dialog's buttons: which 0 leaves, which 1 returns the current selection.
     */
    class SaveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                dialog.dismiss();
                // No result is set here, so the caller gets RESULT_CANCELED and any deletes or
                // edits are not reported back.
                GoodsLabelListActivity.this.finish();
            } else if (which == 1) {
                resultIntent();
            }
        }
    }
}
