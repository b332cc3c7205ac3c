/*
 * Lets a shop create or edit one goods label menu: a name, two on/off flags and a list of detail
 * rows, each with a name and a price. The starting intent picks the mode: add mode starts with one
 * blank row, and edit mode fills the rows from the passed LabelMenu. Rows are kept both as
 * children of labelInfoLayout and in labelInfoViewList, in the same order. In edit mode the first
 * labelDetail.size() rows always stand for saved details and any later rows are new. Saving runs
 * check, builds a ChangeLabelContentRequestDTO for add or update and hands it to the presenter,
 * whose success callback returns RESULT_OK and closes the screen.
 */
package com.dorrato.communitymanager.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.LabelInfoAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.LabelDetail;
import com.dorrato.communitymanager.bean.LabelMenu;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.request.ChangeLabelContentRequestDTO;
import com.dorrato.communitymanager.bean.request.ChangeLabelDetailRequestDTO;
import com.dorrato.communitymanager.bean.request.LabelDetailRequestDTO;
import com.dorrato.communitymanager.contract.GoodsLabelContract;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.GoodsLabelPresenterImpl;
import com.dorrato.communitymanager.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the add-row and save buttons and receives the presenter's GoodsLabelView
 * callbacks.
 */
public class GoodsLabelDetailActivity extends BaseActivity implements View.OnClickListener, GoodsLabelContract.GoodsLabelView {
    //当前类对象
    private Context mContext;
    //    标签适配器
    private LabelInfoAdapter mLabelInfoAdapter;
    //   商品类别
    private String goodsTypeId;
    //进入该页面的处理类型：1000 新增标签，1001 编辑标签
    private int handlerType;
    //    商家信息
    private Shop mShop;
    //    标签集合
    private List<LabelDetail> labelDetail;
    //    对应标签
    private LabelMenu labelMenu;
    //存放标签信息的视图
    private List<View> labelInfoViewList = new ArrayList<>();
    //要删除的标签Id
    private List<String> deleteLabelDetailIds;
    //要添加的标签
    private List<LabelDetailRequestDTO> addLabelDetails;
    //要修改的标签
    private List<ChangeLabelDetailRequestDTO> updateLabelDetails;

    //    ToolBar标题
    private TextView toolbarTitle;
    //    标签名称
    private EditText labelNameEdit;
    //    多选开关
    private SwitchCompat moreSwitch;
    //           必选开关
    private SwitchCompat requiredSwitch;
    //    标签信息
    private LinearLayout labelInfoLayout;
    //    增加标签信息按钮
    private TextView addLabelBtn;
    //    保存标签信息按钮
    private TextView saveLabelBtn;
    //    p现实层
    private GoodsLabelContract.GoodsLabelPresenter labelPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_detail);
        // Registers this screen in the application-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.label_detail_toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        // The shop's storeId is copied into every request built on save.
        mShop = SysApplication.getInstance().getShop();
        mLabelInfoAdapter = new LabelInfoAdapter(mContext);
        labelPresenter = new GoodsLabelPresenterImpl(this, this, null);

        // The intent must carry extras: handlerFlag and goodsTypeId, and in edit mode the
        // LabelMenu under the key labelDetail, which initData reads without a null check.
        handlerType = getIntent().getExtras().getInt("handlerFlag");
        goodsTypeId = getIntent().getExtras().getString("goodsTypeId");
        labelMenu = getIntent().getExtras().getParcelable("labelDetail");
        // Runs after the extras are read, because it branches on handlerType and edit mode reads
        // labelMenu.
        initViews();
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        labelNameEdit = (EditText) findViewById(R.id.label_name_edit);
        moreSwitch = (SwitchCompat) findViewById(R.id.more_switch);
        requiredSwitch = (SwitchCompat) findViewById(R.id.required_switch);
        labelInfoLayout = (LinearLayout) findViewById(R.id.label_info_layout);
        addLabelBtn = (TextView) findViewById(R.id.add_label_btn);
        saveLabelBtn = (TextView) findViewById(R.id.save_label_btn);

        addLabelBtn.setOnClickListener(this);
        saveLabelBtn.setOnClickListener(this);
        // A handlerType that matches neither flag leaves the title unset and no rows, and a save
        // then sends nothing.
        if (handlerType == GoodsLabelListActivity.ADD_FLAG) {
            toolbarTitle.setText(getString(R.string.add_goods_label));
            addLabelInfoView();
        } else if (handlerType == GoodsLabelListActivity.EDIT_FLAG) {
            toolbarTitle.setText(getString(R.string.edit_goods_label));
            initData();
        }
    }

    private void initData() {
        // This list stays index-aligned with the first rows of labelInfoLayout; the delete handler
        // shrinks both together.
        labelDetail = labelMenu.getLabelDetailResponseDTOList();
        // A menu without a detail list has no saved details, so the rows added here are all new.
        if (labelDetail == null) {
            labelDetail = new ArrayList<>();
        }
        if (!StringUtils.isEmpty(labelMenu.getLabelMenuName())) {
            labelNameEdit.setText(labelMenu.getLabelMenuName());
            // The cursor is moved to the end only for names of at most 10 characters; longer names
            // keep the default cursor.
            if (labelMenu.getLabelMenuName().length() <= 10) {
                labelNameEdit.setSelection(labelMenu.getLabelMenuName().length());
            }
        }
        // isRadio equal to 1 turns moreSwitch on, and null or any other value turns it off; saving
        // writes the switch back as 1 or 0.
        if (labelMenu.getIsRadio() != null && labelMenu.getIsRadio() == 1) {
            moreSwitch.setChecked(true);
        } else {
            moreSwitch.setChecked(false);
        }
        if (labelMenu.getRequired() != null && labelMenu.getRequired() == 1) {
            requiredSwitch.setChecked(true);
        } else {
            requiredSwitch.setChecked(false);
        }

        if (labelDetail != null) {
            for (int i = 0; i < labelDetail.size(); i++) {
                // The layout is empty before this loop and each call appends one row, so child i
                // is the row just added for detail i.
                addLabelInfoView();
                ((EditText) labelInfoLayout.getChildAt(i).findViewById(R.id.item_label_edit)).setText(labelDetail.get(i).getLabelDetailName());
                ((EditText) labelInfoLayout.getChildAt(i).findViewById(R.id.item_label_price_edit)).setText(labelDetail.get(i).getLabelDetailPrice());
            }
        }
    }

    /**
     * Each call inflates a fresh row by passing position 0 and no convertView to the adapter, then
     * appends it to both labelInfoViewList and labelInfoLayout so their indexes match.
     */
    void addLabelInfoView() {

        labelInfoViewList.add(mLabelInfoAdapter.getView(0, null, labelInfoLayout));
        labelInfoLayout.addView(labelInfoViewList.get(labelInfoViewList.size() - 1));
        labelInfoViewList.get(labelInfoViewList.size() - 1).findViewById(R.id.delete_label_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last remaining row cannot be deleted; a toast is shown instead.
                if (labelInfoLayout.getChildCount() > 1) {
                    // The row is found by comparing its delete button with the clicked view,
                    // because a row's index shifts whenever an earlier row is removed, so an index
                    // captured at creation would go stale.
                    for (int i = 0; i < labelInfoViewList.size(); i++) {
                        if (labelInfoViewList.get(i).findViewById(R.id.delete_label_btn) == v) {
                            labelInfoLayout.removeViewAt(i);
                            labelInfoViewList.remove(i);

                            // In edit mode a row below labelDetail.size() is a saved detail, so
                            // its id is queued for deletion and the detail is dropped from
                            // labelDetail. For example, with saved A, B, C, deleting B queues B's
                            // id and leaves labelDetail as [A, C], which still matches rows 0 and
                            // 1.
                            if (handlerType == GoodsLabelListActivity.EDIT_FLAG && i < labelDetail.size()) {
                                if (deleteLabelDetailIds == null) {
                                    deleteLabelDetailIds = new ArrayList<>();
                                }
                                deleteLabelDetailIds.add(labelDetail.get(i).getLabelDetailId());
                                labelDetail.remove(i);
                            }
                            break;
                        }
                    }
                } else {
                    Toast.makeText(mContext, "至少保留一个规格", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 提交时检测数据的合法性
     */
    private Boolean check() {
        // Only checks for empty text: the menu name first, then each row's name and price in
        // order, stopping with a toast at the first empty field.
        if (!StringUtils.isEmpty(labelNameEdit.getText().toString())) {
            for (int i = 0; i < labelInfoLayout.getChildCount(); i++) {
                EditText itemLabel = (EditText) labelInfoLayout.getChildAt(i).findViewById(R.id.item_label_edit);
                EditText itemPrice = (EditText) labelInfoLayout.getChildAt(i).findViewById(R.id.item_label_price_edit);
                if (StringUtils.isEmpty(itemLabel.getText().toString())) {
                    Toast.makeText(mContext, "请填写完整信息", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (StringUtils.isEmpty(itemPrice.getText().toString())) {
                    Toast.makeText(mContext, "请填写完整信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else {
            Toast.makeText(mContext, "请填写规格名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 新增规格内容提交
     */
    void addLabelDetail() {
        // In add mode every row becomes a new detail, and unlike the update request no menu id is
        // set.
        ChangeLabelContentRequestDTO labelContentRequestDTO = new ChangeLabelContentRequestDTO();
        labelContentRequestDTO.setStoreId(mShop.getStoreId());
        labelContentRequestDTO.setGoodsTypeId(goodsTypeId);
        labelContentRequestDTO.setMenuName(labelNameEdit.getText().toString());
        // Each switch state is sent as a short, 1 when checked and 0 otherwise.
        if (moreSwitch.isChecked()) {
            labelContentRequestDTO.setRadio((short) 1);
        } else {
            labelContentRequestDTO.setRadio((short) 0);
        }
        if (requiredSwitch.isChecked()) {
            labelContentRequestDTO.setRequired((short) 1);
        } else {
            labelContentRequestDTO.setRequired((short) 0);
        }
        addLabelDetails = new ArrayList<>();
        for (int i = 0; i < labelInfoLayout.getChildCount(); i++) {
            LabelDetailRequestDTO requestDTO = new LabelDetailRequestDTO();
            requestDTO.setStoreId(mShop.getStoreId());
            requestDTO.setGoodsTypeId(goodsTypeId);
            requestDTO.setName(((EditText) labelInfoLayout.getChildAt(i).findViewById(R.id.item_label_edit)).getText().toString());
            // The price is taken from the row's text and parsed with BigDecimal.
            requestDTO.setPrice(new BigDecimal(((EditText) labelInfoLayout.getChildAt(i).findViewById(R.id.item_label_price_edit)).getText().toString()));
            addLabelDetails.add(requestDTO);
        }
        labelContentRequestDTO.setAddLabelDetails(addLabelDetails);
        labelPresenter.addLabelDetail(labelContentRequestDTO);
    }


    /**
     * 修改或新增规格内容提交
     */
    void updateLabelDetail() {
        // Splits the rows into updates, additions and deletions, relying on the row order kept by
        // addLabelInfoView and the delete handler.
        ChangeLabelContentRequestDTO labelContentRequestDTO = new ChangeLabelContentRequestDTO();
        labelContentRequestDTO.setStoreId(mShop.getStoreId());
        labelContentRequestDTO.setGoodsTypeId(goodsTypeId);
        labelContentRequestDTO.setMenuId(labelMenu.getLabelMenuId());
        labelContentRequestDTO.setMenuName(labelNameEdit.getText().toString());
        if (moreSwitch.isChecked()) {
            labelContentRequestDTO.setRadio((short) 1);
        } else {
            labelContentRequestDTO.setRadio((short) 0);
        }
        if (requiredSwitch.isChecked()) {
            labelContentRequestDTO.setRequired((short) 1);
        } else {
            labelContentRequestDTO.setRequired((short) 0);
        }
        // The delete list exists only once a saved row has been removed, so otherwise no delete
        // ids are sent.
        if (deleteLabelDetailIds != null) {
            labelContentRequestDTO.setDeleteLabelDetailIds(deleteLabelDetailIds);
        }
        // Row i is paired with saved detail i by index. With labelDetail [A, C] and three rows,
        // rows 0 and 1 update A and C with whatever text they now hold.
        if (labelDetail.size() > 0) {
            updateLabelDetails = new ArrayList<>();
            for (int i = 0; i < labelDetail.size(); i++) {
                ChangeLabelDetailRequestDTO requestDTO = new ChangeLabelDetailRequestDTO();
                requestDTO.setStoreId(mShop.getStoreId());
                requestDTO.setGoodsTypeId(goodsTypeId);
                requestDTO.setDetailId(labelDetail.get(i).getLabelDetailId());
                requestDTO.setName(((EditText) labelInfoLayout.getChildAt(i).findViewById(R.id.item_label_edit)).getText().toString());
                requestDTO.setPrice(new BigDecimal(((EditText) labelInfoLayout.getChildAt(i).findViewById(R.id.item_label_price_edit)).getText().toString()));
                updateLabelDetails.add(requestDTO);
            }
            labelContentRequestDTO.setChangeLabelDetails(updateLabelDetails);
        }
        // Rows past the saved ones were appended by the user and go out as new details; with
        // labelDetail [A, C] and three rows, only row 2 is added.
        if (labelInfoLayout.getChildCount() > labelDetail.size()) {
            addLabelDetails = new ArrayList<>();
            for (int i = labelDetail.size(); i < labelInfoLayout.getChildCount(); i++) {
                LabelDetailRequestDTO requestDTO = new LabelDetailRequestDTO();
                requestDTO.setStoreId(mShop.getStoreId());
                requestDTO.setGoodsTypeId(goodsTypeId);
                // New details in edit mode carry the existing menu id so they attach to this menu.
                requestDTO.setMenuId(labelMenu.getLabelMenuId());
                requestDTO.setName(((EditText) labelInfoLayout.getChildAt(i).findViewById(R.id.item_label_edit)).getText().toString());
                requestDTO.setPrice(new BigDecimal(((EditText) labelInfoLayout.getChildAt(i).findViewById(R.id.item_label_price_edit)).getText().toString()));
                addLabelDetails.add(requestDTO);
            }
            labelContentRequestDTO.setAddLabelDetails(addLabelDetails);
        }
        labelPresenter.updateLabelDetail(labelContentRequestDTO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_label_btn:
                addLabelInfoView();
                break;
            case R.id.save_label_btn:
                // Nothing is sent unless check passes; check has already shown its own toast.
                if (check()) {
                    if (handlerType == GoodsLabelListActivity.ADD_FLAG) {
                        addLabelDetail();
                    }
                    // These are separate ifs, but handlerType holds only one value, so at most one
                    // request is sent.
                    if (handlerType == GoodsLabelListActivity.EDIT_FLAG) {
                        updateLabelDetail();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void addLabelDetailSuccess() {
        Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
        // Reports RESULT_OK to the activity that started this screen before closing it.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void updateLabelDetailSuccess() {
        Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Part of GoodsLabelView; this screen takes no action on this callback or the one below.
     */
    @Override
    public void deleteLabelSuccess() {

    }

    @Override
    public void findGoodsLabelByGoodTypeId(List<LabelMenu> labelMenuList) {

    }

    @Override
    protected void onDestroy() {
        // Calls onUnsubscribe before the activity is torn down; the cast requires the presenter to
        // be a BasePresenter.
        if (labelPresenter != null) {
            ((BasePresenter) labelPresenter).onUnsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // The home id is the up arrow set in onCreate; other items fall through to the default
        // handling.
        if (id == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
