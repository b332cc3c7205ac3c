/*
 * Edits one shop item, either a new one or one passed in the launching intent, and sends it to the
 * server through the goods presenter. Text fields, a label list and a detail text are gathered on
 * screen, and the labels and detail come back from other screens through onActivityResult. The
 * image goes through a chain of calls: camera or album, then crop, then a down-sampled JPEG file,
 * then a base64 upload. The URL that upload returns becomes imgUrl, which check requires before
 * any save. An isEdit flag, set by text watchers, uploads and returned results, decides whether
 * leaving the screen asks for confirmation.
 */
package com.dorrato.communitymanager.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Goods;
import com.dorrato.communitymanager.bean.LabelMenu;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.request.GoodsReq;
import com.dorrato.communitymanager.bean.request.UploadFileReq;
import com.dorrato.communitymanager.bean.response.GoodsPageResponseDTO;
import com.dorrato.communitymanager.bean.response.UploadFileRes;
import com.dorrato.communitymanager.contract.GoodsContract;
import com.dorrato.communitymanager.contract.UploadFileContract;
import com.dorrato.communitymanager.dialog.AlertDialog;
import com.dorrato.communitymanager.dialog.BottomOutDialog;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.GoodsPresenterImpl;
import com.dorrato.communitymanager.presenter.UploadFilePresenterImpl;
import com.dorrato.communitymanager.utils.Base64Util;
import com.dorrato.communitymanager.utils.BitmapUtils;
import com.dorrato.communitymanager.utils.FileStorage;
import com.dorrato.communitymanager.utils.ImagePicker;
import com.dorrato.communitymanager.utils.Log;
import com.dorrato.communitymanager.utils.PermissionsChecker;
import com.dorrato.communitymanager.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for both presenters, which call back addGoods, updateGoods and uploadFile, and
 * the bottom dialog calls onBtn_1 to onBtn_3. The goods field decides the mode throughout: null
 * means add, otherwise update.
 */
public class GoodsEditorActivity extends BaseActivity implements View.OnClickListener, BottomOutDialog.DialogSelectedListener, UploadFileContract.UploadFileView, GoodsContract.GoodsView {

    private final static int REQUEST_PERMISSION = 100; // 请求码
    /**
     * Storage and camera permissions, checked only on Android 6.0 and later before the image
     * dialog opens, and handed to PerActivity when any is missing.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    private static String DEBUG_TAG = "GoodsEditorActivity";
    /**
     * 6.0以上动态修改权限
     */
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private BottomOutDialog mImagePickDialog;
    private ImagePicker mImagePicker;
    /**
     * Becomes true on any recorded change and is never set back to false, so once set every later
     * exit asks for confirmation.
     */
    private Boolean isEdit = false;
    private Bitmap compressBitmap;
    /**
     * cameraUri is the photo to crop, from either the camera or an album pick; cutImgUri is where
     * the crop output goes, and compressImg reads it back.
     */
    private Uri cutImgUri, cameraUri;
    /**
     * The compressed JPEG that saveScalePhoto writes and upload reads.
     */
    private File file;

    private TextView titleText;
    private RelativeLayout cameraBtn;
    private TextView saveBtn;
    private ImageView goodsImg;
    private EditText goodsName;
    private EditText goodsDescribe;
    private TextView goodsLabelText;
    private EditText goodsOriginalPrice;
    private EditText goodsPrice;
    private EditText goodsPriceDescribe;
    private SwitchCompat limitSwitch;
    private EditText limitNumEdit;
    private LinearLayout limitNumLayout;
    private TextView goodsDetailText;
    private LinearLayout uploadImgLayout;

    private Shop mShop;
    /**
     * Screen width in pixels, used to make the image area square.
     */
    private int width;
    private Goods goods;
    private GoodsReq goodsReq;
    /**
     * URL of the current image: the item's own URL in edit mode, replaced by each upload. While it
     * is empty, check refuses to save.
     */
    private String imgUrl;
    private Context mContext;
    /**
     * Detail text passed to and from the detail screen and sent with the request as it is; it may
     * be null.
     */
    private String goodsDetail;
    private DecimalFormat df;
    private AlertDialog exitEditDialog;
    private GoodsContract.GoodsPresenter goodsPresenter;
    private UploadFileContract.UploadFilePresenter filePresenter;
    private List<LabelMenu> goodsLabelMenu;
    /**
     * Comma-joined label names for display and ids for the request, each with a trailing comma
     * while being built. Starting from empty strings lets the loops append without null checks.
     */
    private String labelMenuStr = "", labelMenuId = "";
    /**
     * Request codes for the label and detail screens. They share one switch in onActivityResult
     * with the ImagePicker codes, so every value there must be distinct.
     */
    private final static int LABEL_LIST = 254, GOODS_DETAIL = 101;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_editort);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.goods_edit_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        mShop = SysApplication.getInstance().getShop();
        // The extras bundle must be present even in add mode, since getExtras is dereferenced; a
        // missing "goods" entry gives null and selects add mode.
        goods = getIntent().getExtras().getParcelable("goods");
        if (goods != null) {
            goodsLabelMenu = goods.getLabelMenuResponseDTOList();
        }
        goodsPresenter = new GoodsPresenterImpl(this, this, null);
        filePresenter = new UploadFilePresenterImpl(this, this);
        mPermissionsChecker = new PermissionsChecker(mContext);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        // Must be read before initViews, which sizes the image views from it.
        width = wm.getDefaultDisplay().getWidth();
        // After a recreation while the camera or crop tool was open, its result needs these back.
        if (savedInstanceState != null) {
            // onActivityResult calls cropPhoto on mImagePicker, so the picker is rebuilt here
            // along with the two URIs saved in onSaveInstanceState.
            mImagePicker = new ImagePicker(this);
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            cutImgUri = savedInstanceState.getParcelable("cutImgUri");
        }
        // The views must exist before initData fills them.
        initViews();
        if (goods == null) {
            titleText.setText("新增商品");
        } else {
            titleText.setText("编辑商品");
            initData();
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        goodsImg = (ImageView) findViewById(R.id.goods_img);
        cameraBtn = (RelativeLayout) findViewById(R.id.camera_btn);
        uploadImgLayout = (LinearLayout) findViewById(R.id.upload_img_layout);
        // Both the image and the empty-image placeholder get a height equal to the screen width,
        // so on a 1080-pixel-wide screen the area is 1080 by 1080.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        goodsImg.setLayoutParams(rl);
        uploadImgLayout.setLayoutParams(rl);
        saveBtn = (TextView) findViewById(R.id.save_btn);
        goodsName = (EditText) findViewById(R.id.goods_name_edit);
        goodsDescribe = (EditText) findViewById(R.id.goods_describe_edit);
        goodsLabelText = (TextView) findViewById(R.id.goods_label_text);
        goodsOriginalPrice = (EditText) findViewById(R.id.goods_original_price);
        goodsPrice = (EditText) findViewById(R.id.goods_price);
        goodsPriceDescribe = (EditText) findViewById(R.id.goods_price_describe);
        limitSwitch = (SwitchCompat) findViewById(R.id.limit_switch);
        limitNumLayout = (LinearLayout) findViewById(R.id.limit_num_layout);
        limitNumEdit = (EditText) findViewById(R.id.limit_num_edit);
        goodsDetailText = (TextView) findViewById(R.id.goods_detail_text);
        goodsName.setFocusable(true);
        goodsName.requestFocus();
        goodsName.setFocusableInTouchMode(true);
        // Shows the quota field only while the switch is on; check and both submit methods also
        // read the quota only when the switch is on.
        limitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    limitNumLayout.setVisibility(View.VISIBLE);
                } else {
                    limitNumLayout.setVisibility(View.GONE);
                }
            }
        });
        cameraBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        findViewById(R.id.goods_label_layout).setOnClickListener(this);
        findViewById(R.id.goods_detail_layout).setOnClickListener(this);
    }

    private void initData() {
        try {
            // Shows exactly two decimal places, so 8 displays as "8.00" and 3.14 as "3.14".
            df = new DecimalFormat("######0.00");
            // Seeding imgUrl from the item lets an update pass check without a new upload.
            imgUrl = goods.getImageUrl();
            goodsDetail = goods.getGoodsDetail();
            Picasso.with(mContext).load(goods.getImageUrl()).resize(200, 200).into(goodsImg);
            goodsImg.setVisibility(View.VISIBLE);

            uploadImgLayout.setVisibility(View.GONE);
            goodsName.setText(goods.getName());
            // Puts the cursor after the loaded name.
            goodsName.setSelection(goods.getName().length());
            goodsDescribe.setText(goods.getDescription());
            goodsPrice.setText(df.format(Double.parseDouble(goods.getPrice())));
            goodsPriceDescribe.setText(goods.getDiscountDesc());
            // A missing or zero original price leaves the field empty, so check skips the price
            // comparison.
            if (goods.getOriginPrice() != null && Double.valueOf(goods.getOriginPrice()) > 0) {
                goodsOriginalPrice.setText(df.format(Double.parseDouble(goods.getOriginPrice())));
            }
            // The watchers are attached after the fields are filled, so loading the item does not
            // set isEdit; only later typing does.
            goodsName.addTextChangedListener(new EditListener());
            goodsDescribe.addTextChangedListener(new EditListener());
            goodsOriginalPrice.addTextChangedListener(new EditListener());
            goodsPrice.addTextChangedListener(new EditListener());
            goodsPriceDescribe.addTextChangedListener(new EditListener());

            if (goodsLabelMenu != null && goodsLabelMenu.size() > 0) {
                // For labels named A and B with ids 3 and 7 this builds "A,B," and "3,7,". The
                // display drops the last comma, while the id string keeps it.
                for (LabelMenu labelMenu : goodsLabelMenu) {
                    labelMenuStr = labelMenuStr + labelMenu.getLabelMenuName() + ",";
                    labelMenuId = labelMenuId + labelMenu.getLabelMenuId() + ",";
                }
            }
            // The label text and its colour change only when at least one label exists; otherwise
            // the layout's default stays.
            if (!StringUtils.isEmpty(labelMenuStr)) {
                goodsLabelText.setText(labelMenuStr.substring(0, labelMenuStr.length() - 1));
                goodsLabelText.setTextColor(ContextCompat.getColor(mContext, R.color.black_1A));
            }

            // A quota above zero turns the switch on, which through the listener also shows the
            // quota field.
            if (goods.getQuotaNumber() != null && goods.getQuotaNumber() > 0) {
                limitSwitch.setChecked(true);
                limitNumEdit.setText(goods.getQuotaNumber().toString());
            } else {
                limitSwitch.setChecked(false);
            }
            limitNumEdit.addTextChangedListener(new EditListener());
            // An empty or null detail shows the no-detail hint; the detail itself is sent
            // unchanged either way.
            if (StringUtils.isEmpty(goodsDetail)) {
                goodsDetailText.setText("不编辑默认为无商品详情");
            } else {
                goodsDetailText.setText("点击可查看并编辑详情内容");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                try {
                    // check shows its own message and returns false on the first rule that fails.
                    // Parsing errors from check or from the submit methods land in the catch
                    // below.
                    if (check()) {
                        if (goods == null) {
                            subAddGoods();
                        } else {
                            subUpdateGoods();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "请输入正确的数字", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.camera_btn:
                openCameraDialog();
                break;
            case R.id.goods_label_layout:
                // Starts the label screen by action string with the current labels, which are null
                // in add mode until some are picked. The screen returns the new list under
                // "labelMenu".
                Intent intent_label = new Intent("android.intent.action.GoodsLabelListActivity");
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("goodsLabelMenu", (ArrayList<? extends Parcelable>) goodsLabelMenu);
                intent_label.putExtras(bundle);
                startActivityForResult(intent_label, LABEL_LIST);
                break;
            case R.id.goods_detail_layout:
                // The detail screen receives the current detail and returns the edited one under
                // "goodsDetail".
                Intent intent = new Intent("android.intent.action.GoodsDetailActivity");
                Bundle bundle_1 = new Bundle();
                bundle_1.putString("goodsDetail", goodsDetail);
                intent.putExtras(bundle_1);
                startActivityForResult(intent, GOODS_DETAIL);
                break;
            default:
                break;
        }
    }

    /**
     * Tests the rules in order and shows only the first failure: image present, name present and
     * at most 10 characters, description at most 30, price present, price not above a positive
     * original price, price note at most 4 characters, and a positive quota when the quota switch
     * is on.
     */
    private Boolean check() {
        if (StringUtils.isEmpty(imgUrl)) {
            Toast.makeText(mContext, "请上传商品图片", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isEmpty(goodsName.getText().toString())) {
            Toast.makeText(mContext, "请输入商品名称", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!StringUtils.isEmpty(goodsName.getText().toString()) && goodsName.getText().length() > 10) {
            Toast.makeText(mContext, "商品名称不能超过10个字数", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!StringUtils.isEmpty(goodsDescribe.getText().toString()) && goodsDescribe.getText().length() > 30) {
            Toast.makeText(mContext, "商品描述不能超过30个字数", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isEmpty(goodsPrice.getText().toString())) {
            Toast.makeText(mContext, "请输入商品现价金额", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The price is compared with the original price only when the original is above 0. Both
        // are rounded half-up to two decimals first, so 10.004 against 10.00 becomes 10.00 against
        // 10.00 and passes. Non-numeric text throws NumberFormatException, which onClick catches
        // and reports, so nothing is sent.
        if (!StringUtils.isEmpty(goodsOriginalPrice.getText().toString()) && (Double.valueOf(goodsOriginalPrice.getText().toString()) > 0)) {
            BigDecimal priceBig = new BigDecimal(Double.valueOf(goodsPrice.getText().toString()));
            BigDecimal originalPriceBig = new BigDecimal(Double.valueOf(goodsOriginalPrice.getText().toString()));
            Double priceDouble = priceBig.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            Double originalPriceDouble = originalPriceBig.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (priceDouble > originalPriceDouble) {
                Toast.makeText(mContext, "现价不能大于原价", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (!StringUtils.isEmpty(goodsPriceDescribe.getText().toString()) && goodsPriceDescribe.getText().length() > 4) {
            Toast.makeText(mContext, "现价描述不能超过4个字数", Toast.LENGTH_SHORT).show();
            return false;
        } else if (limitSwitch.isChecked() && (StringUtils.isEmpty(limitNumEdit.getText().toString().trim()) || Integer.valueOf(limitNumEdit.getText().toString()) <= 0)) {
            Toast.makeText(mContext, "限购份数必须大于0", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * In add mode, any non-empty text field counts as an edit. In edit mode, only the text
     * watchers, a finished upload and a returned label or detail set isEdit. Without an edit, the
     * screen closes directly.
     */
    void showDialog() {
        if (goods == null) {
            if (!StringUtils.isEmpty(goodsName.getText().toString())) {
                isEdit = true;
            }
            if (!StringUtils.isEmpty(goodsDescribe.getText().toString())) {
                isEdit = true;
            }
            if (!StringUtils.isEmpty(goodsPrice.getText().toString())) {
                isEdit = true;
            }
            if (!StringUtils.isEmpty(goodsPriceDescribe.getText().toString())) {
                isEdit = true;
            }
            if (!StringUtils.isEmpty(goodsOriginalPrice.getText().toString())) {
                isEdit = true;
            }
        }
        if (isEdit) {
            if (exitEditDialog == null) {
                exitEditDialog = new AlertDialog(mContext, "是否退出编辑", "否", "是");
                exitEditDialog.setBtnOkLinstener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is built once and reused. Only a callback with which equal to
                        // 0 closes the screen; any other value leaves the editor open.
                        if (which == 0) {
                            finish();
                        }
                    }
                });
            }
            exitEditDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Builds a create request from trimmed fields. New items always start with state 1, and the
     * original price is set only when one was entered.
     */
    private void subAddGoods() {
        goodsReq = new GoodsReq();
        goodsReq.setStoreId(mShop.getStoreId());
        goodsReq.setName(goodsName.getText().toString().trim());
        goodsReq.setDescription(goodsDescribe.getText().toString().trim());
        // labelMenuId is sent with its trailing comma, for example "3,7,", or empty when no label
        // was chosen.
        goodsReq.setMenuIds(labelMenuId);
        goodsReq.setPrice(Double.valueOf(goodsPrice.getText().toString().trim()));
        goodsReq.setDiscountDesc(goodsPriceDescribe.getText().toString().trim());
        goodsReq.setImageUrl(imgUrl);
        goodsReq.setState(1);
        goodsReq.setGoodsDetail(goodsDetail);
        if (limitSwitch.isChecked()) {
            goodsReq.setQuotaNumber(Integer.valueOf(limitNumEdit.getText().toString()));
        } else {
            // 0 stands for no quota, which matches initData treating a quota of 0 as switch off.
            goodsReq.setQuotaNumber(0);
        }
        if (!StringUtils.isEmpty(goodsOriginalPrice.getText().toString())) {
            goodsReq.setOriginPrice(Double.valueOf(goodsOriginalPrice.getText().toString().trim()));
        }
        goodsPresenter.addGoods(goodsReq);
    }

    /**
     * Builds an update request from the untrimmed fields and sends it under the item's id. Unlike
     * add, an empty original price is sent as 0.
     */
    private void subUpdateGoods() {
        goodsReq = new GoodsReq();
        goodsReq.setStoreId(mShop.getStoreId());
        goodsReq.setName(goodsName.getText().toString());
        goodsReq.setDescription(goodsDescribe.getText().toString());
        goodsReq.setMenuIds(labelMenuId);
        goodsReq.setPrice(Double.valueOf(goodsPrice.getText().toString()));
        goodsReq.setDiscountDesc(goodsPriceDescribe.getText().toString());
        goodsReq.setImageUrl(imgUrl);
        goodsReq.setGoodsDetail(goodsDetail);
        // An edit keeps the item on or off the shelf as it was.
        goodsReq.setState(goods.getState());
        if (StringUtils.isEmpty(goodsOriginalPrice.getText().toString())) {
            goodsReq.setOriginPrice(0);
        } else {
            goodsReq.setOriginPrice(Double.valueOf(goodsOriginalPrice.getText().toString()));
        }
        if (limitSwitch.isChecked()) {
            goodsReq.setQuotaNumber(Integer.valueOf(limitNumEdit.getText().toString()));
        } else {
            goodsReq.setQuotaNumber(0);
        }
        goodsPresenter.updateGoods(goods.getGoodsId(), goodsReq);
    }

    // 拍照
    @Override
    public void onBtn_1() {
        // The picker is created on first use and kept, because its crop call is needed later when
        // the camera result arrives.
        if (mImagePicker == null) {
            mImagePicker = new ImagePicker(this);
        }
        // Keeps the returned URI so the REQUEST_CAMERA result can crop that photo.
        cameraUri = mImagePicker.openCamera();
    }

    // 相册选择
    @Override
    public void onBtn_2() {
        if (mImagePicker == null) {
            mImagePicker = new ImagePicker(this);
        }
        // The URI of the picked image arrives in the REQUEST_ALBUM result, not here.
        mImagePicker.pickOnphone();
    }

    // 取消
    @Override
    public void onBtn_3() {

    }

    /**
     * Marks the screen as edited once any watched field changes; in edit mode every text field
     * carries one of these watchers.
     */
    class EditListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.e("Carson", "onTextChanged =" + s.length());

        }

        @Override
        public void afterTextChanged(Editable s) {
            isEdit = true;
        }
    }

    @Override
    public void addGoods() {
        Toast.makeText(mContext, "添加商品成功", Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the launching screen that the item was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void deleteGoods() {

    }

    @Override
    public void updateGoods() {
        Toast.makeText(mContext, "修改商品成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void shelveGoods() {

    }

    @Override
    public void goodsSort() {

    }

    @Override
    public void findAllGoods(GoodsPageResponseDTO goodsPageResponseDTO) {

    }

    @Override
    public void uploadFile(UploadFileRes response) {
        // A finished upload counts as an edit in both modes.
        isEdit = true;
        Log.e(DEBUG_TAG, "image uri = " + response.getFileUrl());
        // This URL is what check requires and what both submit methods send.
        imgUrl = response.getFileUrl();
        Picasso.with(mContext).load(response.getFileUrl()).resize(300, 300).into(goodsImg);
        goodsImg.setVisibility(View.VISIBLE);
        uploadImgLayout.setVisibility(View.GONE);
    }

    /*
     * 是否需要检测后再打开拍照
     */
    void openCameraDialog() {
        // 缺少权限时, 进入权限配置页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No branch in onActivityResult handles REQUEST_PERMISSION, so after granting, the
            // user taps the camera button again to get the dialog.
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                startPermissionsActivity();
            } else {
                showCameraDialog();
            }
        } else {
            showCameraDialog();
        }
    }

    /*
     * 显示拍照选择框
     */
    void showCameraDialog() {
        // Built once; its choices call back onBtn_1, onBtn_2 and onBtn_3 on this activity.
        if (mImagePickDialog == null) {
            mImagePickDialog = new BottomOutDialog(mContext, getString(R.string.photograph), getString(R.string.check_albums));
            mImagePickDialog.setDialogSelectedListener(this);
        }
        mImagePickDialog.show();
    }

    private void startPermissionsActivity() {
        PerActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    void compressImg() {
        // Decodes the cropped file at roughly the size of the image view, then writes it to a new
        // file. This must run before upload, which reads that file.
        compressBitmap = getBitmapFromUrl(cutImgUri.getPath(), goodsImg.getWidth(), goodsImg.getHeight());
        saveScalePhoto(compressBitmap);
    }

    /*
     * 根据路径decode，并按目标宽高压缩
     */
    private Bitmap getBitmapFromUrl(String url, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只读取图片尺寸
        options.inJustDecodeBounds = true;
        // The first decode returns no bitmap and only fills outWidth and outHeight; the second
        // decode uses the computed sample size.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        BitmapFactory.decodeFile(url, options);
        // 计算缩放比
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // 完整读取图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(url, options);
    }

    /**
     * Returns 1 when the source fits within the target, otherwise the smaller of the rounded
     * height and width ratios. A 4000 by 3000 photo for a 1080 by 1080 view gives a width ratio of
     * round(3.70) = 4 and a height ratio of round(2.78) = 3, so 3 is returned. BitmapFactory
     * rounds sample sizes down to a power of two, so 3 acts as 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private void saveScalePhoto(Bitmap bitmap) {
        // Each call creates a new file through FileStorage and replaces the field, so upload reads
        // the latest compressed image.
        file = new FileStorage().createCompressFile();
        FileOutputStream fileOutputStream = null;
        try {
            try {
                fileOutputStream = new FileOutputStream(file.getPath());
                // Writes JPEG at quality 90. If the file cannot be opened, the exception is
                // printed and the method returns without writing.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } finally {
            // The stream is flushed and closed only if it was opened.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void upload() {

        // The body is a data URI: this prefix followed by the base64 of the compressed file's
        // bytes.
        String img = "data:image/jpeg;base64,";
        img = img + Base64Util.encode(BitmapUtils.FileTobyte(new File(Uri.fromFile(file).getPath())));
        UploadFileReq uploadFileReq = new UploadFileReq();
        uploadFileReq.setFileBase64Data(img);
        // The store id is sent as the user id.
        uploadFileReq.setUserId(mShop.getStoreId());
        filePresenter.uploadFile(uploadFileReq);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照返回
                case ImagePicker.REQUEST_CAMERA:
                    // The crop tool writes to the returned URI, which the REQUEST_CROP branch
                    // later reads.
                    cutImgUri = mImagePicker.cropPhoto(cameraUri);
                    break;
                // 相册选择返回
                case ImagePicker.REQUEST_ALBUM:
                    // Album results carry the picked URI in the intent. It is stored in cameraUri
                    // so that both sources are cropped the same way.
                    cameraUri = data.getData();
                    cutImgUri = mImagePicker.cropPhoto(cameraUri);
                    break;
                // 裁剪返回
                case ImagePicker.REQUEST_CROP:
                    // compressImg must finish first, since upload reads the file that it writes.
                    compressImg();
                    upload();
                    break;
                case LABEL_LIST:
                    // Clears the old text and strings before rebuilding so that removed labels do
                    // not linger; an empty or missing list restores the placeholder text and hint
                    // colour.
                    isEdit = true;
                    goodsLabelText.setText("");
                    labelMenuStr = "";
                    labelMenuId = "";
                    goodsLabelMenu = data.getExtras().getParcelableArrayList("labelMenu");
                    if (goodsLabelMenu != null && goodsLabelMenu.size() > 0) {
                        for (LabelMenu labelMenu : goodsLabelMenu) {
                            labelMenuStr = labelMenuStr + labelMenu.getLabelMenuName() + ",";
                            labelMenuId = labelMenuId + labelMenu.getLabelMenuId() + ",";
                        }
                        goodsLabelText.setText(labelMenuStr.substring(0, labelMenuStr.length() - 1));
                        goodsLabelText.setTextColor(ContextCompat.getColor(mContext, R.color.black_1A));
                    } else {
                        goodsLabelText.setText(getString(R.string.add_label));
                        goodsLabelText.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
                    }
                    break;
                case GOODS_DETAIL:
                    // Only the stored detail changes here; the hint text set earlier stays as it
                    // was.
                    goodsDetail = data.getStringExtra("goodsDetail");
                    isEdit = true;
                    Log.e("carson", "goodsDetail = " + goodsDetail);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a camera or crop result arriving after the activity is recreated can still
        // find its URIs.
        outState.putParcelable("cameraUri", cameraUri);
        outState.putParcelable("cutImgUri", cutImgUri);
    }

    @Override
    protected void onDestroy() {
        // The cast to BasePresenter requires both presenter implementations to extend it;
        // otherwise it throws ClassCastException.
        if (goodsPresenter != null) {
            ((BasePresenter) goodsPresenter).onUnsubscribe();
        }
        if (filePresenter != null) {
            ((BasePresenter) filePresenter).onUnsubscribe();
        }
        // Frees the compressed bitmap's pixels, which are only needed while the upload file is
        // being written.
        if (compressBitmap != null) {
            compressBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow and the system back key both go through showDialog, so unsaved
        // changes prompt either way.
        if (item.getItemId() == android.R.id.home) {
            showDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes the screen directly; showDialog decides.
        showDialog();
    }
}
