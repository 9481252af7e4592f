package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;

/**
 * The hub: pick a photo to crop and erase, change a background, or see the saved pictures.
 * Started with a "path" extra it shows that saved image, over a transparency pattern when
 * "showTbg" is true.
 */
public class Eraser_Start_Activity extends AppCompatActivity implements View.OnClickListener {
    static final int PICK_IMAGE = 1;
    static final int CROP_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eraser_start_activity);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_change_bg).setOnClickListener(this);
        findViewById(R.id.btn_my_creations).setOnClickListener(this);

        String path = getIntent().getStringExtra("path");
        if (path != null) {
            ImageView savedImage = (ImageView) findViewById(R.id.saved_image);
            savedImage.setImageURI(Uri.fromFile(new File(path)));
            savedImage.setVisibility(View.VISIBLE);
            if (getIntent().getBooleanExtra("showTbg", false)) {
                ImageView pattern = (ImageView) findViewById(R.id.saved_image_bkg);
                pattern.setImageResource(R.drawable.image_bkg1);
                pattern.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pick_photo:
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            case R.id.btn_change_bg:
                startActivity(new Intent(this, Eraser_BackgroundChange_Activity.class).putExtra("fromMain", true));
                break;
            case R.id.btn_my_creations:
                startActivity(new Intent(this, Eraser_MyCreation_Activity.class));
                break;
        }
    }

    /**
     * A picked image goes to the crop screen, and a cropped one to the eraser. A cancelled pick
     * or crop changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == PICK_IMAGE) {
            startActivityForResult(new Intent(this, Eraser_Crop_Activity.class).setData(data.getData()), CROP_IMAGE);
        } else if (requestCode == CROP_IMAGE) {
            startActivity(new Intent(this, Eraser_BackgroundEraser_Activity.class).setData(data.getData()));
        }
    }
}
