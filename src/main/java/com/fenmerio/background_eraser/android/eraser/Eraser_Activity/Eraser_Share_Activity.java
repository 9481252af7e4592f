/*
 * Runs the screen shown after an image is saved. It previews the image from the launching intent's
 * "uri" extra and offers buttons that share the file held in
 * Eraser_BackgroundChange_Activity.savedFile. It also offers a popup menu of store, rate,
 * share-app and policy links. onCreate starts a native ad, which is inflated into its container
 * only once loaded, and an interstitial that is shown when the user taps home and reloaded after
 * each dismissal. The share buttons read savedFile at click time, so that static field must be set
 * before this screen is used.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/**
 * Serves as the click listener for the home, back and four share icons, and as the popup's item
 * listener; the menu icon has its own listener only to open the popup.
 */
public class Eraser_Share_Activity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Created in onCreate and null-checked in onClick and loadInterstitialAd before use.
     */
    private InterstitialAd interstitialAd;
    /**
     * adContainer and adView stay null until the native ad's onAdLoaded runs.
     */
    LinearLayout adContainer;
    LinearLayout adView;
    NativeAd nativeAd;
    private ImageView finalImage;
    private ImageView homeButton;
    private ImageView backButton;
    private ImageView shareMoreButton;
    private ImageView facebookButton;
    private ImageView instagramButton;
    private ImageView whatsappButton;
    private ImageView menuButton;

    @Override
    public void onClick(View v) {
        // A generic image send intent is built on every click, but only the three targeted-app
        // cases use it; Share More builds its own, and home and back ignore it.
        Intent targetedShare = new Intent(Intent.ACTION_SEND);
        targetedShare.setType("image/*");
        targetedShare.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Created By : https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "&hl=en");
        // String.valueOf turns a null savedFile into the text "null", so building the Uri does not
        // throw here.
        targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(Eraser_BackgroundChange_Activity.savedFile))));
        switch (v.getId()) {
            case R.id.home:
                // The start screen is launched first, and the interstitial is shown over it only
                // if one is already loaded; otherwise the user navigates home with no ad.
                startActivity(new Intent(this, Eraser_Start_Activity.class));
                if (this.interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }

                break;
            case R.id.iv_Share_More:
                Intent shareMore = new Intent(Intent.ACTION_SEND);
                shareMore.setType("image/*");
                shareMore.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "&hl=en");
                shareMore.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(Eraser_BackgroundChange_Activity.savedFile))));
                // The chooser lists every app that accepts an image send, with no package
                // restriction.
                startActivity(Intent.createChooser(shareMore, "Share Image using"));
                break;
            case R.id.iv_facebook:
                try {
                    // setPackage limits resolution to this one package. If it is absent,
                    // startActivity throws ActivityNotFoundException, which is caught so that a
                    // toast replaces a crash.
                    targetedShare.setPackage("com.facebook.katana");
                    targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(Eraser_BackgroundChange_Activity.savedFile))));
                    startActivity(targetedShare);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case R.id.iv_instagram:
                try {
                    // Same pattern as the case above, with its own package name and toast.
                    targetedShare.setPackage("com.share_in.android");
                    targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(Eraser_BackgroundChange_Activity.savedFile))));
                    startActivity(targetedShare);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case R.id.iv_whatsapp:
                try {
                    // Same pattern again, with its own package name and toast.
                    targetedShare.setPackage("com.share_wp");
                    targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(Eraser_BackgroundChange_Activity.savedFile))));
                    startActivity(targetedShare);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case R.id.ic_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eraser_share_activity);
        // The placement id comes from a string resource; nothing is shown until onAdLoaded fills
        // the layout.
        this.nativeAd = new NativeAd(this, getString(R.string.native_fb3));
        this.nativeAd.setAdListener(new NativeAdListener() {
            public void onMediaDownloaded(Ad ad) {
            }

            public void onError(Ad ad, AdError error) {
                error.getErrorMessage();
            }

            public void onAdLoaded(Ad ad) {

                // The container is looked up and made visible only here, so the ad area appears
                // only after a successful load.
                Eraser_Share_Activity.this.adContainer = (LinearLayout) findViewById(R.id.native_ad_container3);
                Eraser_Share_Activity.this.adContainer.setVisibility(View.VISIBLE);


                // Inflated with attachToRoot false so the view can be added explicitly on the next
                // line.
                Eraser_Share_Activity.this.adView = (LinearLayout) LayoutInflater.from(Eraser_Share_Activity.this).inflate(R.layout.eraser_fb_native_ad, Eraser_Share_Activity.this.adContainer, false);
                Eraser_Share_Activity.this.adContainer.addView(Eraser_Share_Activity.this.adView);
                ((LinearLayout) Eraser_Share_Activity.this.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(Eraser_Share_Activity.this, Eraser_Share_Activity.this.nativeAd, true), 0);
                MediaView nativeAdMedia = (MediaView) Eraser_Share_Activity.this.adView.findViewById(R.id.native_ad_media);
                AdIconView nativeAdIcon = (AdIconView) Eraser_Share_Activity.this.adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) Eraser_Share_Activity.this.adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = (TextView) Eraser_Share_Activity.this.adView.findViewById(R.id.sponsored_label);
                TextView nativeAdSocialContext = (TextView) Eraser_Share_Activity.this.adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) Eraser_Share_Activity.this.adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) Eraser_Share_Activity.this.adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(Eraser_Share_Activity.this.nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(Eraser_Share_Activity.this.nativeAd.getAdSocialContext());
                nativeAdBody.setText(Eraser_Share_Activity.this.nativeAd.getAdBodyText());
                nativeAdCallToAction.setText(Eraser_Share_Activity.this.nativeAd.getAdCallToAction());
                sponsoredLabel.setText(Eraser_Share_Activity.this.nativeAd.getSponsoredTranslation());
                // Only the title and call-to-action are passed as clickable views for the ad.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                Eraser_Share_Activity.this.nativeAd.registerViewForInteraction(Eraser_Share_Activity.this.adView, nativeAdMedia, nativeAdIcon, clickableViews);          }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        // loadAd runs after the listener is set, so the load result reaches the callbacks above.
        this.nativeAd.loadAd();
        this.interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb2));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
                // Reloading on dismissal prepares a fresh ad for the next tap on home.
                loadInterstitialAd();

            }

            public void onError(Ad ad, AdError adError) {
                adError.getErrorMessage();
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        // First load, made after the listener is attached so that dismissal callbacks fire.
        loadInterstitialAd();
        this.backButton = (ImageView) findViewById(R.id.ic_back);
        this.backButton.setOnClickListener(this);
        this.finalImage = (ImageView) findViewById(R.id.finalimg);
        // The preview uses the intent's "uri" extra, while the share buttons use savedFile, so the
        // two must point at the same image.
        Glide.with(this).load(getIntent().getStringExtra("uri")).into(this.finalImage);
        this.homeButton = (ImageView) findViewById(R.id.home);
        this.homeButton.setOnClickListener(this);
        this.whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        this.whatsappButton.setOnClickListener(this);
        this.instagramButton = (ImageView) findViewById(R.id.iv_instagram);
        this.instagramButton.setOnClickListener(this);
        this.facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        this.facebookButton.setOnClickListener(this);
        this.shareMoreButton = (ImageView) findViewById(R.id.iv_Share_More);
        this.shareMoreButton.setOnClickListener(this);
        this.menuButton = (ImageView) findViewById(R.id.menu);
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(Eraser_Share_Activity.this, v);
                // Items chosen in the popup are routed to this activity's onMenuItemClick.
                popup.setOnMenuItemClickListener(Eraser_Share_Activity.this);
                popup.inflate(R.menu.menu_popup);
                popup.show();
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.more:
                // Opens a store search for the publisher whose name is held in the account_name
                // string resource.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.account_name))));
                return true;
            case R.id.rate:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                return true;
            case R.id.share:
                // Below API 23, permissions are granted at install and checkSelfPermission and
                // requestPermissions are not available, so the app-recommendation text is shared
                // directly.
                if (Build.VERSION.SDK_INT < 23) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Let me Recommend to You this app Called " + getString(R.string.app_name) + " \n\n This is the Perfect App Which Allows the User to Change his Photos Background Easily and Automatically.\n\nhttps://play.google.com/store/apps/details?id=com.fenmerio.background_eraser.android.eraser");
                    startActivity(Intent.createChooser(shareIntent, "Choose one"));
                    return true;
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Let me Recommend to You this app Called " + getString(R.string.app_name) + " \n\n This is the Perfect App Which Allows the User to Change his Photos Background Easily and Automatically.\n\nhttps://play.google.com/store/apps/details?id=com.fenmerio.background_eraser.android.eraser");
                    startActivity(Intent.createChooser(shareIntent, "Choose one"));
                    return true;
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    // Otherwise permission is requested with request code 5 and nothing is shared
                    // on this tap; the user must choose Share again after granting.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    return true;
                }
            case R.id.privacypolicy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/home")));
                return true;
            default:
                return false;
        }
    }

    /**
     * Starts a load only when the interstitial exists and has no ad ready, so repeated calls never
     * reload an ad that is already waiting.
     */
    final void loadInterstitialAd() {
        if (this.interstitialAd != null && !this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.loadAd();
        }
    }
}
