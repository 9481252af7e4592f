/*
 * Lists images found under the app's folder on external storage in a grid, with a placeholder
 * image when there are none. The list is the shared static FileUtils.imagePaths. On each resume it
 * is reloaded when read permission is granted, or on devices below API 23, and then sorted,
 * reversed and bound to a new adapter. On API 23 and later, a missing permission is requested from
 * onResume with request code 5, and the result handler reloads the list once permission is
 * granted. A banner ad is loaded into a container that becomes visible once the ad loads.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;
import java.util.Collections;

import unnamed.FileUtils;
import unnamed.ImageAlbumAdapter;

public class Eraser_MyCreation_Activity extends Activity {

    private GridView gridView;
    private ImageAlbumAdapter adapter;
    private ImageView placeholderImage;
    private ImageView backButton;
    // Set once the storage permission is denied, so a resume does not ask again at once.
    private boolean permissionDenied;

    /**
     * Clears the shared list before collecting, so repeated resumes do not add duplicate paths.
     */
    private static void reloadCreations() {
        FileUtils.imagePaths.clear();
        FileUtils.collectImages(new File(Environment.getExternalStorageDirectory(), FileUtils.appName));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eraser_mycreation_activity);
        AdView adView = new AdView(this, getString(R.string.fb_banner3), AdSize.BANNER_HEIGHT_50);

        final LinearLayout layout = (LinearLayout) findViewById(R.id.banner_container3);
        layout.addView(adView);
        adView
                .setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        error.getErrorMessage();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ad loaded callback
                        layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });
        adView.loadAd();
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull final int[] grantResults) {




        // Request code 5 matches the request made in onResume. An interrupted request brings no
        // results and changes nothing. If it is denied, onResume stops asking, and the permission
        // is requested again only while the system would still show the prompt, that is until the
        // user chooses not to be asked again.
        switch (requestCode) {
            case 5: {
                if (grantResults.length == 0) {
                    return;
                }
                // Only one permission is requested, so only the first result is read.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    reloadCreations();
                }else{
                    permissionDenied = true;
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);

                    }
                }
                return;
            }



        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are looked up again on every resume, not only in onCreate.
        placeholderImage = (ImageView) findViewById(R.id.novideoimg);

        //GridView used to show the list of images
        gridView = (GridView) findViewById(R.id.lstList);
        // Below API 23, storage permission is granted at install time, so the list is reloaded
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                reloadCreations();
            } else {
                if (!permissionDenied &&
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);

                }
            }
        }else{
            reloadCreations();
        }
        // Without permission the list is not reloaded, so it keeps whatever an earlier load left
        // in it, which may be nothing.
        if (FileUtils.imagePaths.size() <= 0)
        {
            placeholderImage.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.INVISIBLE);
        }
        else
        {
            placeholderImage.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }



        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener());
        // Sorting and then reversing gives descending path order, e.g. a.jpg, c.jpg, b.jpg become
        // c.jpg, b.jpg, a.jpg.
        Collections.sort(FileUtils.imagePaths);
        Collections.reverse(FileUtils.imagePaths);
        // A new adapter is built on every resume over the shared list, so the grid reflects the
        // latest reload.
        adapter = new ImageAlbumAdapter(this, FileUtils.imagePaths);
        gridView.setAdapter(adapter);
    }
    final class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            finish();
        }
    }
}
