// Stand-in for the yzq zxing scanner library (not served by Maven Central): its capture screen.
// The camera is a device and is not rebuilt: each frame (or an album image) reaches
// decodeBitmap, which decodes it with com.google.zxing core and hands the result to handleDecode.
// By default handleDecode returns the text as the "codedContent" result and finishes.
package com.yzq.zxinglibrary.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.yzq.zxinglibrary.bean.ZxingConfig;

public class CaptureActivity extends AppCompatActivity {
    protected ZxingConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) {
            config = new ZxingConfig();
        }
    }

    /** Decodes one camera frame or image; returns false when it holds no code. */
    public boolean decodeBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
            handleDecode(result);
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }

    public void handleDecode(Result rawResult) {
        Intent data = new Intent();
        data.putExtra("codedContent", rawResult.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
