/*
 * Lets the user replace the shop logo by taking a photo or picking one from the album, cropping
 * it, shrinking and recompressing it, and uploading it. The camera button checks permissions and
 * opens a two-option dialog; the dialog callbacks start the camera or album, and onActivityResult
 * sends the chosen image to cropping. When the crop returns, the cropped file is decoded at
 * reduced size, written to a JPEG file, and sent as base64 through the upload presenter. The
 * presenter's uploadFile callback stores the returned URL, which the save button hands back to the
 * caller as the activity result.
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
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.request.UploadFileReq;
import com.dorrato.communitymanager.bean.response.UploadFileRes;
import com.dorrato.communitymanager.contract.UploadFileContract;
import com.dorrato.communitymanager.dialog.BottomOutDialog;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.UploadFilePresenterImpl;
import com.dorrato.communitymanager.utils.Base64Util;
import com.dorrato.communitymanager.utils.BitmapUtils;
import com.dorrato.communitymanager.utils.FileStorage;
import com.dorrato.communitymanager.utils.ImagePicker;
import com.dorrato.communitymanager.utils.Log;
import com.dorrato.communitymanager.utils.PermissionsChecker;
import com.dorrato.communitymanager.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShopLogoActivity extends BaseActivity implements View.OnClickListener,
        BottomOutDialog.DialogSelectedListener, UploadFileContract.UploadFileView {
    private RelativeLayout cameraBtn;
    private TextView saveBtn;
    private BottomOutDialog mImagePickDialog;
    private ImagePicker mImagePicker;
    private Uri cameraUri;
    private ImageView goodsImg;
    private LinearLayout uploadImgLayout;
    private Context mContext;
    /**
     * Screen width in pixels, read once in onCreate and used by initViews as the height of the
     * image area.
     */
    private int width;
    private Shop mShop;
    private UploadFileContract.UploadFilePresenter filePresenter;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Decoded, downsampled crop. It is non-null only after a crop decoded successfully, and
     * onDestroy recycles it.
     */
    private Bitmap compressBitmap;
    /**
     * Output of the crop step. compressImg reads its path, and it is kept across recreation
     * because cropping runs in another activity.
     */
    private Uri cutImgUri;
    private String imgUrl;
    /**
     * Set only by a successful upload; the save button returns imgUrl to the caller only while
     * this is true.
     */
    private Boolean isUploadImg=false;
    private String shopLogoUrl;
    private static final int REQUEST_PERMISSION = 100;
    /**
     * JPEG written by saveScalePhoto and read back by upload, so upload must run after
     * saveScalePhoto has set it.
     */
    private File file;
    /**
     * Storage and camera permissions checked before the picker dialog opens on Android 6.0 and
     * later.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_logo);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.shop_logo_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        Bundle bundle=getIntent().getExtras();
        // Current logo URL passed in by the caller under "logoUrl" and shown until a new image is
        // uploaded.
        shopLogoUrl=bundle.getString("logoUrl");
        mContext = this;
        mShop = SysApplication.getInstance().getShop();
        mPermissionsChecker= new PermissionsChecker(mContext);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        filePresenter = new UploadFilePresenterImpl(this, this);
        mImagePicker = new ImagePicker(this);
        // Restores the camera and crop URIs, because the activity may be recreated while the
        // external camera or crop screen is in front, and the REQUEST_CAMERA and REQUEST_CROP
        // branches need them afterwards.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            cutImgUri = savedInstanceState.getParcelable("cutImgUri");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
        outState.putParcelable("cutImgUri", cutImgUri);
    }

    private void initViews() {
        goodsImg = (ImageView) findViewById(R.id.goods_img);
        cameraBtn = (RelativeLayout) findViewById(R.id.camera_btn);
        uploadImgLayout = (LinearLayout) findViewById(R.id.upload_img_layout);
        // One shared params object makes the image and the upload placeholder full width and
        // screen-width tall, so the area is roughly square.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        goodsImg.setLayoutParams(rl);
        uploadImgLayout.setLayoutParams(rl);
        saveBtn = (TextView) findViewById(R.id.save_btn);
        cameraBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // An empty URL is turned into null, because Picasso rejects an empty path but treats null
        // as "no image".
        Picasso.with(mContext).load(StringUtils.isEmpty(shopLogoUrl) ? null : shopLogoUrl).resize(200, 200).into(goodsImg);
        goodsImg.setVisibility(View.VISIBLE);
        uploadImgLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // After an upload, the new URL goes back under "shopLogoUrl" with RESULT_OK.
                // Otherwise the activity just finishes and the caller gets the default cancelled
                // result.
                if (isUploadImg){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("shopLogoUrl", imgUrl);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    finish();
                }

                break;
            case R.id.camera_btn:
                openCameraDialog();
                break;
        }
    }

    void openCameraDialog() {
        // Runtime permissions exist only from Android 6.0 up. Older versions go straight to the
        // dialog.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                // The picker dialog is not opened on this path, and onActivityResult has no
                // REQUEST_PERMISSION case, so the user taps the camera button again after
                // granting.
                startPermissionsActivity();
            } else {
                showCameraDialog();
            }
        }else {
            showCameraDialog();
        }

    }

    void showCameraDialog() {
        // Built lazily once and reused on later taps, with this activity as the listener for its
        // buttons.
        if (mImagePickDialog == null) {
            mImagePickDialog = new BottomOutDialog(mContext, getString(R.string.photograph), getString(R.string.check_albums));
            mImagePickDialog.setDialogSelectedListener(this);
        }
        mImagePickDialog.show();
    }
    private void startPermissionsActivity() {
        PerActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }
    @Override
    public void onBtn_1() {
        if (mImagePicker == null) {
            mImagePicker = new ImagePicker(this);
        }
        // Keeps the URI the camera will write to. The REQUEST_CAMERA branch of onActivityResult
        // passes it to cropPhoto.
        cameraUri = mImagePicker.openCamera();
    }

    @Override
    public void onBtn_2() {
        if (mImagePicker == null) {
            mImagePicker = new ImagePicker(this);
        }
        // The album result arrives in onActivityResult as REQUEST_ALBUM, and the picked URI comes
        // from the returned intent's data.
        mImagePicker.pickOnphone();
    }

    @Override
    public void onBtn_3() {

    }

    @Override
    public void uploadFile(UploadFileRes imgRes) {
        Log.e("ShopLogoActivity", "image uri = " + imgRes.getFileUrl());
        imgUrl = imgRes.getFileUrl();
        isUploadImg=true;
        Picasso.with(mContext).load(imgRes.getFileUrl()).resize(200, 200).into(goodsImg);
        goodsImg.setVisibility(View.VISIBLE);
        uploadImgLayout.setVisibility(View.GONE);
    }

    void compressImg() {
        // Decodes the cropped file at about the size of the logo view. Only a successful decode is
        // written out, and the REQUEST_CROP branch relies on compressBitmap being non-null to know
        // the file exists.
        compressBitmap = getBitmapFromUrl(cutImgUri.getPath(), goodsImg.getWidth(), goodsImg.getHeight());
        if (compressBitmap != null) {
            saveScalePhoto(compressBitmap);
        }
    }

    private Bitmap getBitmapFromUrl(String imageUrl, int width,
                                    int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Two-pass decode. The first pass reads only the dimensions, and the sample size is
        // computed from them. inJustDecodeBounds is then cleared so the second pass returns real
        // pixels.
        opts.inJustDecodeBounds = true;// 设置了此属性一定要记得将值设置为false
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // 防止内存溢出,每个像素以RGB_565方式存储占2个字节
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        BitmapFactory.decodeFile(imageUrl, opts);
        // outWidth and outHeight from the bounds-only pass feed the sample size.
        opts.inSampleSize = calculateInSampleSize(opts, width, height);
        // Decode bitmap with inSampleSize set
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, opts);
        return bitmap;
    }

    /**
     * Picks the smaller of the rounded height and width ratios, so the decoded image stays at
     * least about the requested size on one side. For example, a 4000x3000 image with a 1080x1080
     * target gives round(2.78)=3 and round(3.70)=4, and the result is 3. An image no larger than
     * the target keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private void saveScalePhoto(Bitmap bitmap) {
        // Writes the bitmap as a JPEG at quality 90 to a new file from FileStorage and keeps that
        // file in the field for upload. The stream is flushed and closed in finally even if
        // compress fails midway.
        file = new FileStorage().createCompressFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file.getPath());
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

    void upload() {
        // Builds a data URI: the JPEG prefix followed by the base64 of the saved file's bytes.
        String img = "data:image/jpeg;base64,";
        img += Base64Util.encode(BitmapUtils.FileTobyte(new File(Uri.fromFile(file).getPath())));
        UploadFileReq uploadFileReq = new UploadFileReq();
        uploadFileReq.setFileBase64Data(img);
        // The shop's store id is sent as the uploading user id.
        uploadFileReq.setUserId(mShop.getStoreId());
        filePresenter.uploadFile(uploadFileReq);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera, album or crop, are ignored.
        // Camera and album results both go on to cropping, and the crop result starts compression
        // and upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ImagePicker.REQUEST_CAMERA://拍照
                    cutImgUri = mImagePicker.cropPhoto(cameraUri);
                    break;
                case ImagePicker.REQUEST_ALBUM://本地相册
                    // For an album pick, the source URI comes from the returned intent rather than
                    // the one stored when the camera opened.
                    cameraUri = data.getData();
                    cutImgUri = mImagePicker.cropPhoto(cameraUri);
                    break;
                case ImagePicker.REQUEST_CROP://剪切照片
                    compressImg();
                    if (compressBitmap != null) {
                        upload();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes the presenter so a late upload response does not reach this destroyed view,
        // and frees the decoded bitmap's memory.
        if (filePresenter!=null){
            ((BasePresenter) filePresenter).onUnsubscribe();
        }
        if (compressBitmap!=null){
            compressBitmap.recycle();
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
}
