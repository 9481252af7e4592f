/*
 * Lets the user type a piece of text and style it (font, text colour and opacity, shadow colour
 * and radius, and a background texture or colour with its own opacity), then hands the result back
 * to the launching screen through a result Intent. Starting values come from the launching
 * Intent's extras and are restored once the layout is ready. On OK they are written back under the
 * same keys. A tab strip switches between the soft keyboard and four tool panels. A global layout
 * listener infers whether the keyboard is open from the visible window height, hides the panel
 * area while it is open and reopens the last tool tab once it closes. Fields such as textColor,
 * shadowColor, fontName, bgDrawable and bgColor are written by the pickers and read when the
 * result is built.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.fenmerio.background_eraser.android.eraser.R;
import com.fenmerio.background_eraser.android.eraser.Eraser_Extra.Eraser_AutoFitEditText;
import com.fenmerio.background_eraser.android.eraser.Eraser_Extra.Eraser_Font_Image_Fragment;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import unnamed.BitmapUtils;
import unnamed.ColorGridAdapter;
import unnamed.ColorPickerDialog;
import unnamed.ColorResourceAdapter;
import unnamed.FontPagerAdapter;
import unnamed.FontSelectListener;

/**
 * Serves as the click listener for the tabs and buttons and as the change listener for all three
 * seek bars, dispatching on view id in each case.
 */
public class Eraser_Add_Text_Activity extends Activity  implements OnClickListener, SeekBar.OnSeekBarChangeListener {


	private RelativeLayout layKeyboard, layTxtFont, layTxtColor, layTxtShadow,
			layTxtBg, layBelow;
	private SeekBar alphaSeekBar, shadowSeekBar, bgAlphaSeekBar;
	private RelativeLayout colorRel, bgRel, shadowRel;
	private LinearLayout fontGridRel;
	Eraser_AutoFitEditText editText;
	private ImageButton backButton, okButton;
	private ImageView keyboardIcon;
	private Bundle extras;

	/**
	 * The last tool tab the user opened (font, colour, shadow or background). It is reopened when
	 * the keyboard closes and starts as the font tab.
	 */
	View lastView;

	/**
	 * Background opacity on a 0–255 scale, matching the divisor used for seekBar3.
	 */
	private int bgAlpha = 255;
	/**
	 * Background colour, where 0 means no colour background. Choosing a texture resets it to 0.
	 */
	int bgColor = 0;
	/**
	 * Drawable entry name of the chosen texture, with "0" meaning none. Choosing a colour resets
	 * it to "0".
	 */
	String bgDrawable = "0";

	/**
	 * True while a switch to the keyboard is pending. The layout listener clears it once the
	 * keyboard is seen open, and a false value is what lets a later close restore lastView.
	 */
	boolean keyboardPending = true;
	String fontName = "";
	/**
	 * Hex form of the last colour passed through applyColor. The shadow seek bar uses it, and
	 * while it is empty the shadow falls back to a fixed colour.
	 */
	String textColorHex = "";
	String shadowColorHex = "";
	private FontPagerAdapter fontHelper;

	/**
	 * Texture drawables shown in the texture list, where a list position indexes this array
	 * directly.
	 */
	int[] textureIds = new int[] {

	R.drawable.texture1, R.drawable.texture2, R.drawable.texture3,
			R.drawable.texture4,

			R.drawable.texture5, R.drawable.texture6, R.drawable.texture7,
			R.drawable.texture8,

			R.drawable.texture9, R.drawable.texture13,R.drawable.texture17,
			R.drawable.texture19,

			R.drawable.texture20,
			R.drawable.texture21,
			R.drawable.texture23, R.drawable.texture22,
			R.drawable.texture24, R.drawable.texture25,

			R.drawable.texture26, R.drawable.texture29,
			R.drawable.texture30,

			R.drawable.texture31,
			R.drawable.texture32, R.drawable.texture34,

			R.drawable.texture35, R.drawable.texture36, R.drawable.texture37,

			R.drawable.texture38, R.drawable.texture46, R.drawable.texture51 };

	private InputMethodManager inputMethodManager;

	private boolean keyboardRequested = true;
	ImageView backgroundPreview;

	/**
	 * One palette shared by the background, shadow and text colour lists.
	 */
	String colorPalette[] = { "#4182b6", "#4149b6", "#7641b6", "#b741a7",
			"#c54657", "#d1694a", "#24352a", "#b8c847", "#67bb43", "#41b691",
			"#293b2f", "#1c0101", "#420a09", "#b4794b", "#4b86b4", "#93b6d2",
			"#72aa52", "#67aa59", "#fa7916", "#16a1fa", "#165efa", "#1697fa" };

	TextView hintText;

	/**
	 * These defaults match the fallbacks used when reading the launching extras.
	 */
	int alphaProgress = 100, shadowColor = Color.parseColor("#7641b6"),
			shadowProgress = 5, textAlpha = 100, textColor = Color
					.parseColor("#4149b6");
	private String iconText = "";
	int lastProgress = 0;
	int pendingIndex = 0;
	private RelativeLayout pendingLayout = null;
	private Button pendingButton = null;

	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;
	private Fragment fragment = null;

	/**
	 * The font listener is static, so it is dropped with the screen that it points at.
	 */
	@Override
	protected void onDestroy() {
		FontPagerAdapter.setListener(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eraser_add_text_activity);


		// The banner's container is made visible only from onAdLoaded. On an error nothing
		// changes.
		AdView adView = new AdView(this, getString(R.string.fb_banner5), AdSize.BANNER_HEIGHT_50);
		// Find the Ad Container
		final LinearLayout layout = (LinearLayout) findViewById(R.id.banner_container5);
		// Add the ad view to your activity layout
		layout.addView(adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});

		adView.loadAd();

		// Kept for the tab handlers, which show and hide the soft keyboard against editText.
		inputMethodManager = (InputMethodManager) getSystemService(Eraser_Add_Text_Activity.INPUT_METHOD_SERVICE);

		editText = (Eraser_AutoFitEditText) findViewById(R.id.auto_fit_edit_text);
		backgroundPreview = (ImageView) findViewById(R.id.lay_back_txt);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		okButton = (ImageButton) findViewById(R.id.btn_ok);

		hintText = (TextView) findViewById(R.id.hint_txt);

		layBelow = (RelativeLayout) findViewById(R.id.lay_below);
		layKeyboard = (RelativeLayout) findViewById(R.id.laykeyboard);
		layTxtFont = (RelativeLayout) findViewById(R.id.lay_txtfont);
		layTxtColor = (RelativeLayout) findViewById(R.id.lay_txtcolor);
		layTxtShadow = (RelativeLayout) findViewById(R.id.lay_txtshadow);
		layTxtBg = (RelativeLayout) findViewById(R.id.lay_txtbg);

		fontGridRel = (LinearLayout) findViewById(R.id.font_grid_rel);

		colorRel = (RelativeLayout) findViewById(R.id.color_rel);
		shadowRel = (RelativeLayout) findViewById(R.id.shadow_rel);
		bgRel = (RelativeLayout) findViewById(R.id.bg_rel);
		keyboardIcon = (ImageView) findViewById(R.id.ic_kb);

		lastView = layTxtFont;

		keyboardIcon.setOnClickListener(this);

		alphaSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		shadowSeekBar = (SeekBar) findViewById(R.id.seekBar2);
		bgAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar3);
		// Set before the seek bar listener is attached, so this does not run onProgressChanged.
		alphaSeekBar.setProgress(alphaProgress);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// The hint is shown only while the field is empty.
				hintText.setVisibility(arg0.length() == 0 ? View.VISIBLE
						: View.INVISIBLE);

			}
		});

		findViewById(R.id.txt_bg_none).setOnClickListener(this);

		HListView textureList = (HListView) findViewById(R.id.listview);
		textureList.setAdapter(new ColorResourceAdapter(this, textureIds));
		textureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The drawable name of the tapped texture is resolved and stored. That stored name,
			// not the resource id, is what gets returned to the caller.
			@Override
			public void onItemClick(int position) {
				backgroundPreview.setVisibility(View.VISIBLE);
				String curr = getResources().getResourceEntryName(textureIds[position]);
				int resId = getResources().getIdentifier(curr, "drawable",
						getPackageName());

				// Clearing bgColor makes the texture the only background that is restored or
				// returned.
				bgDrawable = curr;
				bgColor = 0;

				backgroundPreview.setImageBitmap(BitmapUtils.loadResourceBitmap(
						Eraser_Add_Text_Activity.this, resId,
						editText.getWidth(), editText.getHeight()));
			}
		});

		// Custom background colour. It seeds the dialog with the current bgColor and drops any
		// texture by resetting bgDrawable to "0".
		findViewById(R.id.color_picker3).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						new ColorPickerDialog(Eraser_Add_Text_Activity.this,
								bgColor, new ColorPickerDialog.OnColorSelectedListener() {

									@Override
									public void onColorSelected(int color) {
										bgDrawable = "0";
										bgColor = color;
										// The bitmap is cleared so the view's background colour
										// shows instead of an earlier texture.
										backgroundPreview.setImageBitmap(null);
										backgroundPreview
												.setBackgroundColor(bgColor);
										backgroundPreview
												.setVisibility(View.VISIBLE);
									}
								}).dialog.show();
					}
				});

		// Custom shadow colour, which goes through applyColor with item 2.
		findViewById(R.id.color_picker2).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						new ColorPickerDialog(Eraser_Add_Text_Activity.this,
								shadowColor, new ColorPickerDialog.OnColorSelectedListener() {

									@Override
									public void onColorSelected(int color) {
										applyColor(color, 2);
									}
								}).dialog.show();
					}
				});

		// Custom text colour, which goes through applyColor with item 1.
		findViewById(R.id.color_picker1).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						new ColorPickerDialog(Eraser_Add_Text_Activity.this,
								textColor, new ColorPickerDialog.OnColorSelectedListener() {

									@Override
									public void onColorSelected(int color) {
										applyColor(color, 1);
									}
								}).dialog.show();
					}
				});
		HListView bgColorList = (HListView) findViewById(R.id.color_listview3);
		final ColorGridAdapter bgColorAdapter = new ColorGridAdapter(this,
				colorPalette);
		bgColorList.setAdapter(bgColorAdapter);
		// A palette tap behaves the same as picking a custom background colour.
		bgColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				int color = (Integer) bgColorAdapter.getItem(position);
				bgDrawable = "0";
				bgColor = color;
				backgroundPreview.setImageBitmap(null);
				backgroundPreview.setBackgroundColor(bgColor);
				backgroundPreview.setVisibility(View.VISIBLE);
			}
		});

		HListView shadowColorList = (HListView) findViewById(R.id.color_listview2);
		final ColorGridAdapter shadowColorAdapter = new ColorGridAdapter(this,
				colorPalette);
		shadowColorList.setAdapter(shadowColorAdapter);
		shadowColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				applyColor((Integer) shadowColorAdapter.getItem(position), 2);
			}
		});

		HListView textColorList = (HListView) findViewById(R.id.color_listview1);
		final ColorGridAdapter textColorAdapter = new ColorGridAdapter(this,
				colorPalette);
		textColorList.setAdapter(textColorAdapter);
		textColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				applyColor((Integer) textColorAdapter.getItem(position), 1);

			}
		});

		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		layKeyboard.setOnClickListener(this);
		layTxtFont.setOnClickListener(this);
		layTxtColor.setOnClickListener(this);
		layTxtShadow.setOnClickListener(this);
		layTxtBg.setOnClickListener(this);
		// The listeners are attached before setProgress(5) below, so that call goes through
		// onProgressChanged and applies the initial shadow whenever the progress actually changes.
		alphaSeekBar.setOnSeekBarChangeListener(this);
		shadowSeekBar.setOnSeekBarChangeListener(this);
		bgAlphaSeekBar.setOnSeekBarChangeListener(this);
		shadowSeekBar.setProgress(5);

		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(editText, 0);

		fontHelper = new FontPagerAdapter(this, getFragmentManager());

		// The selected name is used as an asset path for the typeface and kept in fontName so it
		// is returned with the result.
		FontPagerAdapter.setListener(new FontSelectListener() {
			@Override
			public void onFontSelected(String name) {
				fontName = name;
				Editable curr = editText.getText();
				editText.setTypeface(Typeface.createFromAsset(getAssets(),
						fontName));
				editText.setText(curr);
				editText.invalidate();
			}
		});

		// Places the font picker fragment in the font panel container.
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.font_grid_rel,
				new Eraser_Font_Image_Fragment(), "HELLO");
		fragmentTransaction.commit();

		// Deferred with post so the edit text's width and height, which size the restored texture
		// bitmap, are read after the view is laid out.
		backgroundPreview.post(new Runnable() {
			@Override
			public void run() {
				extras = getIntent().getExtras();

				// Without extras the field defaults stay in force, and the keyboard tab is still
				// opened below.
				if (extras != null) {

					iconText = extras.getString("icon_text", "");
					fontName = extras.getString("fontName", "");

					textColor = extras.getInt("tColor",
							Color.parseColor("#4149b6"));
					textAlpha = extras.getInt("tAlpha", 100);

					shadowColor = extras.getInt("shadowColor",
							Color.parseColor("#7641b6"));
					shadowProgress = extras.getInt("shadowProg", 5);

					bgDrawable = extras.getString("bgDrawable", "0");
					bgColor = extras.getInt("bgColor", 0);
					bgAlpha = extras.getInt("bgAlpha", 255);

					editText.setText(iconText);
					// The seek bars are set before applyColor because the shadow branch of
					// applyColor reads its radius from shadowSeekBar.
					alphaSeekBar.setProgress(textAlpha);
					shadowSeekBar.setProgress(shadowProgress);
					applyColor(textColor, 1);
					applyColor(shadowColor, 2);

					// A texture and a colour are checked separately, so both are applied if both
					// are present in the extras.
					if (!bgDrawable.equals("0")) {

						int resId = getResources().getIdentifier(bgDrawable, "drawable",
								getPackageName());

						backgroundPreview.setImageBitmap(BitmapUtils
								.loadResourceBitmap(
										Eraser_Add_Text_Activity.this,
										resId, editText.getWidth(),
										editText.getHeight()));
						backgroundPreview.setVisibility(View.VISIBLE);
						backgroundPreview.postInvalidate();
						backgroundPreview.requestLayout();
					}

					if (bgColor != 0) {
						backgroundPreview.setBackgroundColor(bgColor);
						backgroundPreview.setVisibility(View.VISIBLE);
					}

					bgAlphaSeekBar.setProgress(bgAlpha);

					// The font name may be empty or may not name a loadable asset.
					try {
						editText.setTypeface(Typeface.createFromAsset(
								getAssets(), fontName));
					} catch (Exception e) {
						// keep the current typeface when the font asset cannot be loaded
					}
				}
				// Starts on the keyboard tab, which sets keyboardPending and asks for the soft
				// keyboard.
				layKeyboard.performClick();
			}
		});

		editText.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						View rootView = editText.getRootView();
						Rect r = new Rect();
						rootView.getWindowVisibleDisplayFrame(r);

						// Height of the root view hidden below the visible frame, converted to dp.
						// For example, 600 px at density 2.0 gives 300 dp, which is over 128, so
						// the keyboard counts as open and the panel area is hidden.
						int heightDiff = rootView.getBottom() - r.bottom;
						float scale = rootView.getResources()
								.getDisplayMetrics().density;
						float dps = heightDiff / scale;
						if (dps > 128) {
							layBelow.setVisibility(View.GONE);
							highlightTab(R.id.laykeyboard);
							keyboardPending = false;
						} else {

							// Runs only after the keyboard was seen open, so it reopens the last
							// tool tab instead of leaving the panel area hidden.
							if (!keyboardPending) {
								highlightTab(lastView.getId());
								lastView.performClick();
							}
						}
					}
				});

	}

	/**
	 * Item 1 sets the text colour and item 2 sets the shadow colour, using the shadow seek bar's
	 * current progress as the radius. Any other item does nothing. The colour round-trips through
	 * a hex string: for example, Color.parseColor("#4149b6") becomes "ff4149b6", which parses back
	 * to the same opaque ARGB value.
	 */
	final void applyColor(int color, int item) {
		if (item == 1) {
			textColor = color;
			textColorHex = Integer.toHexString(color);
			editText.setTextColor(Color.parseColor("#" + textColorHex));
		} else if (item == 2) {
			shadowColor = color;
			int shadowRadius = shadowSeekBar.getProgress();
			shadowColorHex = Integer.toHexString(color);
			editText.setShadowLayer(shadowRadius, 0, 0,
					Color.parseColor("#" + shadowColorHex));
		}
	}

	/**
	 * Gives the matching tab the highlight colour and clears the background of the other four. An
	 * id that matches none of the five tabs leaves every tab unchanged.
	 */
	public final void highlightTab(int tabId) {
		if (tabId == R.id.laykeyboard) {
			layKeyboard
					.setBackgroundResource(R.color.colorPrimaryDark);
			layTxtFont.setBackgroundResource(0);
			layTxtColor.setBackgroundResource(0);
			layTxtShadow.setBackgroundResource(0);
			layTxtBg.setBackgroundResource(0);
		}
		if (tabId == R.id.lay_txtfont) {
			layTxtFont
					.setBackgroundResource(R.color.colorPrimaryDark);
			layKeyboard.setBackgroundResource(0);
			layTxtColor.setBackgroundResource(0);
			layTxtShadow.setBackgroundResource(0);
			layTxtBg.setBackgroundResource(0);
		}
		if (tabId == R.id.lay_txtcolor) {
			layTxtColor
					.setBackgroundResource(R.color.colorPrimaryDark);
			layKeyboard.setBackgroundResource(0);
			layTxtFont.setBackgroundResource(0);
			layTxtShadow.setBackgroundResource(0);
			layTxtBg.setBackgroundResource(0);
		}
		if (tabId == R.id.lay_txtshadow) {
			layTxtShadow
					.setBackgroundResource(R.color.colorPrimaryDark);
			layKeyboard.setBackgroundResource(0);
			layTxtFont.setBackgroundResource(0);
			layTxtColor.setBackgroundResource(0);
			layTxtBg.setBackgroundResource(0);
		}
		if (tabId == R.id.lay_txtbg) {
			layTxtBg
					.setBackgroundResource(R.color.colorPrimaryDark);
			layKeyboard.setBackgroundResource(0);
			layTxtFont.setBackgroundResource(0);
			layTxtColor.setBackgroundResource(0);
			layTxtShadow.setBackgroundResource(0);
		}
	}


	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_ok:
			// Text that is empty after trimming shows a warning and keeps the screen open.
			if (editText.getText().toString().trim().length() > 0) {
				Intent returnIntent = new Intent();
				// Reusing the launching bundle returns any other extras it carried along with the
				// updated keys.
				if (extras == null)
					extras = new Bundle();

				// Each line break becomes a space in the returned text.
				iconText = editText.getText().toString().trim()
						.replace("\n", " ");

				// For example, "  hi\nthere " is returned as "hi there".
				extras.putString("icon_text", iconText);

				extras.putString("fontName", fontName);
				extras.putInt("tColor", textColor);
				extras.putInt("tAlpha", alphaSeekBar.getProgress());

				extras.putInt("shadowColor", shadowColor);
				extras.putInt("shadowProg", shadowSeekBar.getProgress());
				extras.putString("bgDrawable", bgDrawable);
				extras.putInt("bgColor", bgColor);
				extras.putInt("bgAlpha", bgAlphaSeekBar.getProgress());

				returnIntent.putExtras(extras);

				setResult(RESULT_OK, returnIntent);
				finish();
			} else
				Toast.makeText(this,
						getResources().getString(R.string.warn_text),
						Toast.LENGTH_SHORT).show();
			break;

		// Removes both kinds of background by resetting both to their "none" values.
		case R.id.txt_bg_none:
			backgroundPreview.setVisibility(View.INVISIBLE);
			bgDrawable = "0";
			bgColor = 0;
			break;
		// Both keyboard entries set keyboardPending so the layout listener can spot the keyboard
		// opening and then closing again.
		case R.id.laykeyboard:
			keyboardRequested = true;
			keyboardPending = true;
			highlightTab(v.getId());
			inputMethodManager.showSoftInput(editText, 0);
			break;
		case R.id.ic_kb:
			keyboardRequested = true;
			keyboardPending = true;
			highlightTab(v.getId());
			inputMethodManager.showSoftInput(editText, 0);
			break;

		// Each tool tab shows only its own panel, records itself in lastView and hides the soft
		// keyboard.
		case R.id.lay_txtfont:
			highlightTab(v.getId());
			lastView = v;
			fontGridRel.setVisibility(View.VISIBLE);
			colorRel.setVisibility(View.INVISIBLE);
			shadowRel.setVisibility(View.INVISIBLE);
			bgRel.setVisibility(View.INVISIBLE);
			layBelow.setVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(
					v.getApplicationWindowToken(), 0);
			break;
		case R.id.lay_txtcolor:
			highlightTab(v.getId());
			lastView = v;
			fontGridRel.setVisibility(View.INVISIBLE);
			colorRel.setVisibility(View.VISIBLE);
			shadowRel.setVisibility(View.INVISIBLE);
			bgRel.setVisibility(View.INVISIBLE);
			layBelow.setVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(
					v.getApplicationWindowToken(), 0);
			break;
		case R.id.lay_txtshadow:
			highlightTab(v.getId());
			lastView = v;
			fontGridRel.setVisibility(View.INVISIBLE);
			colorRel.setVisibility(View.INVISIBLE);
			shadowRel.setVisibility(View.VISIBLE);
			bgRel.setVisibility(View.INVISIBLE);
			layBelow.setVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(
					v.getApplicationWindowToken(), 0);
			break;
		case R.id.lay_txtbg:
			highlightTab(v.getId());
			lastView = v;
			fontGridRel.setVisibility(View.INVISIBLE);
			colorRel.setVisibility(View.INVISIBLE);
			shadowRel.setVisibility(View.INVISIBLE);
			bgRel.setVisibility(View.VISIBLE);
			layBelow.setVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(
					v.getApplicationWindowToken(), 0);
			break;
		}
	}

	/**
	 * Every seek bar writes alphaProgress and lastProgress. Only the id decides which view
	 * changes.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		alphaProgress = progress;
		lastProgress = progress;
		switch (seekBar.getId()) {
		case R.id.seekBar1:

			// Text opacity is progress over max. For example, 50 of 100 gives 0.5.
			editText.setAlpha((float) seekBar.getProgress()
					/ seekBar.getMax());

			break;

		case R.id.seekBar2:

			// The shadow radius is the progress, with no offset.
			if (shadowColorHex.equals(""))
				editText.setShadowLayer(progress, 0, 0,
						Color.parseColor("#fdab52"));
			else
				editText.setShadowLayer(progress, 0, 0,
						Color.parseColor("#" + shadowColorHex));

			break;

		case R.id.seekBar3:
			// Background opacity is progress over 255. For example, 128 gives about 0.5 and the
			// default 255 gives fully opaque.
			backgroundPreview.setAlpha((float) progress
					/ 255);
			break;
		}

	}

	/**
	 * Only onProgressChanged acts on the seek bars, so both tracking callbacks are no-ops.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
