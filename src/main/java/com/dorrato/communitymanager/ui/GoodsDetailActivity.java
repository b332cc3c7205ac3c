/*
 * An Android screen for editing an HTML goods description in a RichEditor, with a bold toggle, six
 * text colours and inline images, which hands the finished HTML back to the screen that opened it.
 * onCreate reads the starting HTML from the "goodsDetail" extra and loads it into the editor and a
 * preview TextView. A text-change listener then keeps the preview in step with the editor. Adding
 * an image runs through a permission check, a bottom dialog, the camera or album, cropping, JPEG
 * compression and a Base64 upload through the presenter; the uploadFile callback inserts the
 * returned URL and reapplies the stored colour and bold state. Saving returns the preview text
 * with RESULT_OK.
 */
package com.dorrato.communitymanager.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.request.UploadFileReq;
import com.dorrato.communitymanager.bean.response.UploadFileRes;
import com.dorrato.communitymanager.contract.UploadFileContract;
import com.dorrato.communitymanager.dialog.BottomOutDialog;
import com.dorrato.communitymanager.presenter.UploadFilePresenterImpl;
import com.dorrato.communitymanager.utils.Base64Util;
import com.dorrato.communitymanager.utils.BitmapUtils;
import com.dorrato.communitymanager.utils.FileStorage;
import com.dorrato.communitymanager.utils.ImagePicker;
import com.dorrato.communitymanager.utils.Log;
import com.dorrato.communitymanager.utils.PermissionsChecker;
import com.dorrato.communitymanager.utils.StringUtils;
import com.dorrato.communitymanager.widget.ColorView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

/**
 * The activity is its own click listener, dialog listener and upload view, so the presenter built
 * in onCreate reports back through uploadFile.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener,
        BottomOutDialog.DialogSelectedListener,UploadFileContract.UploadFileView{
    private ImageView boldImg,colorImg,imgView;
    private RichEditor mEditor;
    private TextView mPreview;
    private ColorView blackView,redView,blueView,greenView,purpleView,yellowView;
    /**
     * Holds the six swatches in the order black, red, blue, green, purple, yellow, which matches
     * colorIndex 0 to 5; changeColorView walks this list.
     */
    private List<ColorView> colorViewListView = new ArrayList<>();
    private LinearLayout selectColorLayout;
    private ImageView triangleIcon;
    private View lineView;

    private Context mContext;
    private String goodsDetail;
    private UploadFileContract.UploadFilePresenter filePresenter;
    private ImagePicker mImagePicker;
    private Bitmap compressBitmap;
    /**
     * cameraUri is the camera output or the album pick, and is the input to cropping; cutImgUri is
     * the crop output that compressImg decodes.
     */
    private Uri cutImgUri,cameraUri;
    /**
     * The compressed JPEG written by saveScalePhoto; upload reads it afterwards, so it must be set
     * first.
     */
    private File file;
    private BottomOutDialog mImagePickDialog;
    //6.0以上检查手机读写权限
    private static final int REQUEST_PERMISSION = 100;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Its store id is sent as the user id of each image upload.
     */
    private Shop mShop;

    /**
     * On API 23 and up, the picker dialog opens only when none of these is lacking; otherwise
     * PerActivity is started with REQUEST_PERMISSION. onActivityResult does not act on that
     * request code, so the image button must be tapped again once permission is granted.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.CAMERA};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = findViewById(R.id.goods_detail_toolbar);
        setSupportActionBar(toolbar);
        // setDisplayOptions with a single flag replaces all display options, so only the up arrow
        // stays enabled.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        mShop = SysApplication.getInstance().getShop();
        mPermissionsChecker = new PermissionsChecker(mContext);
        filePresenter = new UploadFilePresenterImpl(this,this);
        // The caller must pass extras: getExtras() returns null otherwise, and this line throws. A
        // missing "goodsDetail" key gives null, which init treats as an empty description.
        goodsDetail = getIntent().getExtras().getString("goodsDetail");
        // After a recreation while the camera or crop tool was open, its result needs these back.
        if (savedInstanceState != null) {
            // onActivityResult calls cropPhoto on mImagePicker directly, so it has to exist again
            // after the activity is recreated.
            mImagePicker = new ImagePicker(this);
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            cutImgUri = savedInstanceState.getParcelable("cutImgUri");
        }
        // initViews must run before init, because init uses mEditor, mPreview and boldImg.
        initViews();
        init();
        Log.e("carson", goodsDetail + "====");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Returns the preview text. It holds the initial HTML, or the editor HTML as of the
            // last text change.
            case R.id.save_btn:
                Intent intent = new Intent();
                intent.putExtra("goodsDetail",mPreview.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
                break;
            // Each colour case stores its index for reuse after image inserts, marks its swatch,
            // and sets the colour. If bold was just switched on and nothing has been typed since,
            // setBold is sent again. Example: tap bold, then red without typing; colorBold is
            // still true, so setBold is called and colorBold is cleared.
            case R.id.black_color_view:
                colorIndex = 0;
                changeColorView(R.id.black_color_view);
                mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.black));
                if(boldFlag && colorBold){
                    mEditor.setBold();
                    colorBold = false;
                }
                hiddenColorLayout();
                break;
            case R.id.red_color_view:
                colorIndex = 1;
                changeColorView(R.id.red_color_view);
                mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.color_view_red));
                if(boldFlag && colorBold){
                    mEditor.setBold();
                    colorBold = false;
                }
                hiddenColorLayout();
                break;
            case R.id.blue_color_view:
                colorIndex = 2;
                changeColorView(R.id.blue_color_view);
                mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.color_view_blue));
                if(boldFlag && colorBold){
                    mEditor.setBold();
                    colorBold = false;
                }
                hiddenColorLayout();
                break;
            case R.id.green_color_view:
                colorIndex = 3;
                changeColorView(R.id.green_color_view);
                mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.color_view_green));
                if(boldFlag && colorBold){
                    mEditor.setBold();
                    colorBold = false;
                }
                hiddenColorLayout();
                break;
            case R.id.purple_color_view:
                colorIndex = 4;
                changeColorView(R.id.purple_color_view);
                mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.color_view_purple));
                if(boldFlag && colorBold){
                    mEditor.setBold();
                    colorBold = false;
                }
                hiddenColorLayout();
                break;
            case R.id.yellow_color_view:
                colorIndex = 5;
                changeColorView(R.id.yellow_color_view);
                mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.color_view_yellow));
                if(boldFlag && colorBold){
                    mEditor.setBold();
                    colorBold = false;
                }
                hiddenColorLayout();
                break;
            // Both branches send setBold; boldFlag only tracks the icon and the state that
            // uploadFile reapplies. colorBold is raised only when bold is turned on, and any text
            // change clears it.
            case R.id.action_txt_bold:
                if(boldFlag){
                    boldImg.setImageResource(R.drawable.bold_no);
                    colorBold = false;
                    mEditor.setBold();
                    boldFlag = false;
                }else {
                    boldImg.setImageResource(R.drawable.bold_yes);
                    colorBold = true;
                    mEditor.setBold();
                    boldFlag = true;
                }
                break;
            case R.id.action_txt_color:
                // Toggles the colour panel. Choosing a swatch closes it through hiddenColorLayout,
                // which also resets this flag, so the next tap opens the panel again.
                txtColorFlag = txtColorFlag ? false : true;
                if(txtColorFlag){
                    selectColorLayout.setVisibility(View.VISIBLE);
                    triangleIcon.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.GONE);
                    colorImg.setImageResource(R.drawable.color_yes);
                }else {
                    selectColorLayout.setVisibility(View.GONE);
                    triangleIcon.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);
                    colorImg.setImageResource(R.drawable.color_no);
                }
                break;
            case R.id.action_txt_img:
                openCameraDialog();
                break;
            default:
                break;
        }
    }

    private boolean boldFlag = false;
    private boolean txtColorFlag = false;
    private boolean colorBold = false;
    //选择编辑器的颜色的
    private int colorIndex = 0;

    /**
     * Performs the same reset as the closing branch of the colour button.
     */
    void hiddenColorLayout(){
        txtColorFlag = false;
        selectColorLayout.setVisibility(View.GONE);
        triangleIcon.setVisibility(View.GONE);
        lineView.setVisibility(View.VISIBLE);
        colorImg.setImageResource(R.drawable.color_no);
    }

    void initViews(){
        imgView = findViewById(R.id.img_view);
        boldImg = findViewById(R.id.action_txt_bold);
        colorImg = findViewById(R.id.action_txt_color);
        selectColorLayout = findViewById(R.id.select_color_layout);
        lineView = findViewById(R.id.line_view);
        triangleIcon = findViewById(R.id.down_triangle_icon);
        mEditor = findViewById(R.id.editor);
        mPreview = findViewById(R.id.preview);
        colorViewListView.add(blackView = findViewById(R.id.black_color_view));
        colorViewListView.add(redView = findViewById(R.id.red_color_view));
        colorViewListView.add(blueView = findViewById(R.id.blue_color_view));
        colorViewListView.add(greenView = findViewById(R.id.green_color_view));
        colorViewListView.add(purpleView = findViewById(R.id.purple_color_view));
        colorViewListView.add(yellowView = findViewById(R.id.yellow_color_view));

        boldImg.setOnClickListener(this);
        colorImg.setOnClickListener(this);
        blackView.setOnClickListener(this);
        redView.setOnClickListener(this);
        blueView.setOnClickListener(this);
        greenView.setOnClickListener(this);
        purpleView.setOnClickListener(this);
        yellowView.setOnClickListener(this);

        findViewById(R.id.action_txt_img).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    void init(){
        // The editor height is 500 and the font size 16, with 10 units of padding on each side, in
        // the units RichEditor uses.
        mEditor.setEditorHeight(500);
        mEditor.setEditorFontSize(16);
        mEditor.setEditorFontColor(ContextCompat.getColor(mContext, R.color.black));
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("点击请输入...");
        if(!StringUtils.isEmpty(goodsDetail)){
            mEditor.setHtml(goodsDetail);
            mPreview.setText(goodsDetail);
            // Bold state is restored only when the saved HTML ends with a closing bold tag. For
            // example, "abc<b>x</b>" turns bold on, while "<b>x</b><br>" leaves it off.
            if(goodsDetail.endsWith("</b>")){
                boldImg.setImageResource(R.drawable.bold_yes);
                boldFlag = true;
            }
            // Black matches colorIndex's default of 0, so uploadFile reapplies the same colour
            // until a swatch is chosen.
            mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        }
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Typing clears colorBold, so a later swatch tap no longer re-sends setBold.
                colorBold = false;
                mPreview.setText(text);
            }
        });
        mEditor.focusEditor();
    }

    //校色的点击事件
    void changeColorView(int clickId){
        // Sets the flag on the swatch whose id matches the clicked view and clears it on every
        // other swatch.
        for (ColorView colorView: colorViewListView){
            if(colorView.getId() == clickId){
                colorView.setFlag(true);
            }else {
                colorView.setFlag(false);
            }
        }

    }

    /**
     * The camera's output Uri is kept for the crop step and saved in onSaveInstanceState, because
     * the result arrives later in onActivityResult.
     */
    @Override
    public void onBtn_1() {
        if(mImagePicker == null){
            mImagePicker = new ImagePicker(this);
        }
        cameraUri = mImagePicker.openCamera();
    }

    /**
     * The picked image's Uri arrives later in onActivityResult as data.getData().
     */
    @Override
    public void onBtn_2() {
        if(mImagePicker == null){
            mImagePicker = new ImagePicker(this);
        }
        mImagePicker.pickOnphone();
    }

    /**
     * Left empty: the dialog is built with only two labels.
     */
    @Override
    public void onBtn_3() {

    }

    /**
     * Inserting the image can drop the current formatting, so the colour is set again from
     * colorIndex and bold from boldFlag. Indexes outside 0 to 5 change nothing.
     */
    @Override
    public void uploadFile(UploadFileRes response) {
        Log.e("carson", "image uri = " + response.getFileUrl());
        mEditor.insertImage(response.getFileUrl(),"img");
        switch (colorIndex){
            case 0:
                mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.black));
                break;
            case 1:
                mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.color_view_red));
                break;
            case 2:
                mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.color_view_blue));
                break;
            case 3:
                mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.color_view_green));
                break;
            case 4:
                mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.color_view_purple));
                break;
            case 5:
                mEditor.setTextColor(ContextCompat.getColor(mContext,R.color.color_view_yellow));
                break;
            default:
                break;
        }
        if(boldFlag){
            mEditor.setBold();
        }
    }

    /**
     * Below API 23, permissions are granted at install time, so the dialog is shown without a
     * check.
     */
    void openCameraDialog(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 缺少权限时, 进入权限配置页面
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                startPermissionsActivity();
            }else {
                showCameraDialog();
            }
        }else {
            showCameraDialog();
        }
    }

    void showCameraDialog(){
        // Built once with the photograph and album labels, then reused on later taps.
        if(mImagePickDialog == null){
            mImagePickDialog = new BottomOutDialog(mContext,getString(R.string.photograph),getString(R.string.check_albums));
            mImagePickDialog.setDialogSelectedListener(this);
        }
        mImagePickDialog.show();
    }

    private void startPermissionsActivity() {
        PerActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    void compressImg(){
        // The cropped file is decoded at roughly the size of imgView, so imgView must already be
        // laid out and have non-zero size.
        compressBitmap = getBitmapFromUrl(cutImgUri.getPath(),imgView.getWidth(),imgView.getHeight());
        saveScalePhoto(compressBitmap);
    }

    //从路径中获取缩放后图片
    private Bitmap getBitmapFromUrl(String url, int width, int height) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        //只解码边距
        opt.inJustDecodeBounds = true;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取 bitmap 大小
        BitmapFactory.decodeFile(url, opt);

        opt.inSampleSize = calculateInSampleSize(opt,width, height);
        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(url, opt);
    }


    /**
     * Uses the smaller of the two rounded ratios, so neither side ends up far below the requested
     * size. Example: a 1000×3000 image for 500×500 gives widthRatio 2 and heightRatio 6, so the
     * result is 2. An image already within both limits keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    //压缩好图片写入到文件夹
    private void saveScalePhoto(Bitmap bitmap) {
        FileOutputStream fos = null;

        // Each call creates a new file from FileStorage and stores it in the field for upload to
        // read.
        file = new FileStorage().createCompressFile();
        try {
            fos = new FileOutputStream(file.getPath());
            // 把位图输出到指定的文件中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void upload(){
        // Builds a data URI: the JPEG prefix followed by the Base64 of the file bytes. The
        // server's reply comes back through uploadFile.
        String img = "data:image/jpeg;base64,";
        img += Base64Util.encode(BitmapUtils.FileTobyte(new File(Uri.fromFile(file).getPath())));

        UploadFileReq uploadFileReq = new UploadFileReq();
        uploadFileReq.setFileBase64Data(img);
        uploadFileReq.setUserId(mShop.getStoreId());

        filePresenter.uploadFile(uploadFileReq);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera, is ignored and the stored
        // Uris stay as they were.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                // 拍照返回
                case ImagePicker.REQUEST_CAMERA:
                    //编辑图片
                    cutImgUri = mImagePicker.cropPhoto(cameraUri);
                    break;
                // 相册选择返回
                case ImagePicker.REQUEST_ALBUM:
                    // For an album pick, the chosen image's Uri comes from the result intent
                    // instead of from openCamera.
                    cameraUri = data.getData();
                    cutImgUri = mImagePicker.cropPhoto(cameraUri);
                    break;
                // 裁剪返回
                case ImagePicker.REQUEST_CROP:
                    // The order matters: compressImg creates the file that upload reads.
                    compressImg();
                    upload();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle presses on the action bar items
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Finishing without setResult hands the caller RESULT_CANCELED, so edits made here
                // are not returned.
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, so a camera or crop result can still be handled after the activity
        // is recreated.
        outState.putParcelable("cameraUri", cameraUri);
        outState.putParcelable("cutImgUri", cutImgUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
