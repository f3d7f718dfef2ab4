/*
 * Builds the SSO sign-in screen as a RelativeLayout. It has a login panel assembled in code from
 * bitmap assets, plus AlertDialog popups for alerts, guest login and join completion. Each open
 * method pushes a tag onto view_list, and closePopup pops the newest tag and removes the views for
 * it, so opens and closes must pair up. The panel's login button hands the typed ID and password
 * to GaltevelBridge, while its join and find buttons defer to GaltevelActivity. A static SCALE is
 * set from the display size in the three-argument constructor and multiplies every panel
 * dimension.
 */
package com.galtevel.sso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.SingleTon;
import com.galtevel.core.common.Utils;
import com.galtevel.core.text.Text;
import com.galtevel.sso.common.DelayOnClickListenerForDialog;
import com.galtevel.sso.common.DelayOnClickListenerWithMask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class GaltevelView extends RelativeLayout {

	private Context mContext = null;
	private GaltevelBridge galtevelBridge = null;
	private GaltevelActivity galtevelActivity = null;

	private RelativeLayout rlayout_pop_dim = null;
	private RelativeLayout rlayout_login = null;

	private EditText edit_id = null;
	private EditText edit_pw = null;

	private Bitmap bm_cf_back = null;

	/**
	 * Stack of VIEW_TAG_* values, one per open popup or panel, newest last; closePopup and
	 * canGoBack read only its top and its size.
	 */
	private ArrayList<Integer> view_list;

	/**
	 * Static, so every instance shares it and the latest three-argument constructor call decides
	 * it; panels built earlier keep the sizes they were given.
	 */
	private static double SCALE = 1.0;

	/**
	 * Unscaled text-box size in pixels; at SCALE 0.75 the box becomes 382 by 43 after the int
	 * casts.
	 */
	private int text_width = 510;
	private int text_height = 58;

	private final int VIEW_TAG_GUESTLOGIN = 1;
	private final int VIEW_TAG_LOGIN = 2;
	private final int VIEW_TAG_POPUP = 3;
	
	public boolean mIsCancelable = true;

	public GaltevelView(Context context) {
		super(context);
	}

	public GaltevelView(Context context, GaltevelBridge galtevelBridge, GaltevelActivity galtevelActivity) {
		super(context);
		final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = manager.getDefaultDisplay();
		final int width_pixel = display.getWidth();
		final int height_pixel = display.getHeight();
		// The larger side decides: 1080x1920 gives 1.5 since 1920 >= 1300, 720x1280 gives 1 since
		// 1280 > 900, and 480x800 gives 0.75.
		if (height_pixel >= 1300 || width_pixel >= 1300) {
			SCALE = 1.5;
		} else if (height_pixel > 900 || width_pixel > 900) {
			SCALE = 1;
		} else {
			SCALE = 0.75;
		}
		CLog.e("SCALE", SCALE + " : " + width_pixel + "/" + height_pixel);
		mContext = context;
		this.galtevelBridge = galtevelBridge;
		this.galtevelActivity = galtevelActivity;

		view_list = new ArrayList<Integer>();
		try {
			// If the asset cannot be opened, the stack trace is printed and bm_cf_back stays null.
			bm_cf_back = BitmapFactory.decodeStream(mContext.getAssets().open("pop_bg.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(param);
		// Passing null still makes the view clickable in Android, so taps on this layer are
		// consumed instead of reaching views beneath it.
		setOnClickListener(null);
		setBackgroundColor(Color.TRANSPARENT);
		setVisibility(View.VISIBLE);

	}

	private OnClickDataListener onClickDataListener;

	/**
	 * Shared by every open method: a null button name leaves that button out, and all buttons get
	 * the same listener, so the listener must tell them apart by the which argument (negative,
	 * neutral or positive).
	 */
	private void showPopupDialog(String title, String content, String btn1Name, String btn2Name, String btn3Name, final DelayOnClickListenerForDialog btnListener, final DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
		AlertDialog.Builder builder;
		// The themed Builder constructor exists only from API 11, so older devices fall back to
		// the default dialog look.
		if (Build.VERSION.SDK_INT > 10) {
			builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(mContext);
		}
		builder.setTitle(title);
		builder.setCancelable(cancelable);
		builder.setMessage(content);
		if (btn1Name != null) {
			builder.setNegativeButton(btn1Name, btnListener);
		}
		if (btn2Name != null) {
			builder.setNeutralButton(btn2Name, btnListener);
		}
		if (btn3Name != null) {
			builder.setPositiveButton(btn3Name, btnListener);
		}
		// Set even when cancelListener is null, in which case a cancel just dismisses the dialog.
		builder.setOnCancelListener(cancelListener);
		builder.create().show(); 
	}

	// Rejects input made up only of Hangul characters
	protected InputFilter filterAlphaNum = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// The whole source must match, so mixed text such as "a가" passes unchanged; a deletion
			// has an empty source, which matches and returns "", so deletions still go through.
			Pattern ps = Pattern.compile("^[ㄱ-ㅣ가-힣]*$");
			if (ps.matcher(source).matches()) {
				source = "";
			}
			return source;
		}
	};

	/**
	 * Negative button shows str9 and positive shows str10; no neutral button.
	 */
	public void openGuestLoginPopup(String title, String content, DelayOnClickListenerForDialog btnListener, DialogInterface.OnCancelListener cancelListener) {
		view_list.add(VIEW_TAG_GUESTLOGIN);
		showPopupDialog(title, content, Text.str9[Text.getLN(mContext)], null, Text.str10[Text.getLN(mContext)], btnListener, cancelListener, true);
	}

	public void openAlertPopup(String title, String content, DelayOnClickListenerForDialog btnListener, DialogInterface.OnCancelListener cancelListener) {
		view_list.add(VIEW_TAG_POPUP);
		showPopupDialog(title, content, Text.str9[Text.getLN(mContext)], null, null, btnListener, cancelListener, true);
	}
	
	/**
	 * Same as the overload above except the caller chooses whether back or an outside tap may
	 * cancel the dialog.
	 */
	public void openAlertPopup(String title, String content, DelayOnClickListenerForDialog btnListener, DialogInterface.OnCancelListener cancelListener,boolean cancelable) {
		view_list.add(VIEW_TAG_POPUP);
		showPopupDialog(title, content, Text.str9[Text.getLN(mContext)], null, null, btnListener, cancelListener, cancelable);
	}

	public void openAlertPopupForFacebook(String title, String content, DelayOnClickListenerForDialog btnListener, DialogInterface.OnCancelListener cancelListener) {
		view_list.add(VIEW_TAG_POPUP);
		showPopupDialog(title, content, Text.str9[Text.getLN(mContext)], null, Text.str10[Text.getLN(mContext)], btnListener, cancelListener, true);
	}

	/**
	 * Not cancelable and with no cancel listener, so pressing its single button is the only way
	 * out.
	 */
	public void openJoinCompletePopup() {
		view_list.add(VIEW_TAG_POPUP);
		showPopupDialog(Text.str39[Text.getLN(mContext)], Text.str40[Text.getLN(mContext)], Text.str9[Text.getLN(mContext)], null, null, new DelayOnClickListenerForDialog() {

			@Override
			public void delayOnClick(DialogInterface dialog, int which) {
				// The shared activity is finished and its static reference cleared first, so a
				// later call finds null and skips this step.
				if (SingleTon.sharingActivityContext != null) {
					((Activity) SingleTon.sharingActivityContext).finish();
					SingleTon.sharingActivityContext = null;
				}

				// Pops the VIEW_TAG_POPUP pushed above; if that empties the stack,
				// onClickDataListener runs before onReboot receives the stored session and ext
				// tokens.
				closePopup();
				GaltevelSSO.ssoListener.onReboot(Utils.getInstance().loadSessionToken(mContext), Utils.getInstance().loadExtToken(mContext));
				
				galtevelActivity.finish();
			}
		}, null, false);
	}

	/**
	 * Pushes VIEW_TAG_LOGIN and builds the panel: a scaled background image with a centered
	 * vertical column over it holding a top spacer with the close button, the ID and password
	 * fields, the login image, a join/find row and a bottom spacer.
	 */
	public void openLoginPopup(OnClickListener closeClick) {
		view_list.add(VIEW_TAG_LOGIN);

		Bitmap bm_back = null;
		Bitmap bm_edit = null;
		Bitmap bm_login = null;
		Bitmap bm_join = null;
		Bitmap bm_find = null;

		try {
			bm_back = BitmapFactory.decodeStream(mContext.getAssets().open("login_bg.png"));
			bm_edit = BitmapFactory.decodeStream(mContext.getAssets().open("txt_box_ko.png"));
			// Button images are picked per language from Common.getLanguageName, while the
			// text-box image name is fixed.
			bm_login = BitmapFactory.decodeStream(mContext.getAssets().open("login_btn_" + Common.getLanguageName(mContext) + ".png"));
			bm_join = BitmapFactory.decodeStream(mContext.getAssets().open("signup_btn_" + Common.getLanguageName(mContext) + ".png"));
			bm_find = BitmapFactory.decodeStream(mContext.getAssets().open("idpw_btn_" + Common.getLanguageName(mContext) + ".png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		RelativeLayout.LayoutParams param_login = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param_login.addRule(RelativeLayout.CENTER_IN_PARENT);

		rlayout_login = new RelativeLayout(mContext);
		rlayout_login.setLayoutParams(param_login);

		ImageView img_back = new ImageView(mContext);
		img_back.setScaleType(ImageView.ScaleType.FIT_XY);
		// The background's on-screen size is the bitmap size times SCALE, e.g. a 400-pixel-wide
		// bitmap at 1.5 becomes 600.
		img_back.setLayoutParams(new RelativeLayout.LayoutParams((int) (bm_back.getWidth() * SCALE), (int) (bm_back.getHeight() * SCALE)));
		img_back.setImageBitmap(bm_back);

		rlayout_login.addView(img_back);

		RelativeLayout.LayoutParams param_btn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param_btn.addRule(RelativeLayout.CENTER_IN_PARENT);
		param_btn.setMargins(0, (int) (20 * SCALE), 0, 0);

		RelativeLayout.LayoutParams param_l = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param_l.addRule(RelativeLayout.CENTER_IN_PARENT);

		LinearLayout layout = new LinearLayout(mContext);
		layout.setLayoutParams(param_l);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		LinearLayout layout_padding = new LinearLayout(mContext);

		// Spacer height is 58 * 1.5 * SCALE, e.g. 130.5 truncated to 130 at SCALE 1.5, and its
		// width matches the background.
		layout_padding.setLayoutParams(new RelativeLayout.LayoutParams((int) (bm_back.getWidth() * SCALE), (int) (text_height * 1.5 * SCALE)));
		layout_padding.setOrientation(LinearLayout.HORIZONTAL);
		layout_padding.setGravity(Gravity.RIGHT);

		layout.addView(layout_padding);

		Button btnClose = new Button(mContext);
		// A transparent 100-pixel hit area, not scaled, pushed to the right end of the spacer by
		// its RIGHT gravity so it can sit over a close mark in the background.
		btnClose.setLayoutParams(new RelativeLayout.LayoutParams(100, RelativeLayout.LayoutParams.MATCH_PARENT));
		btnClose.setBackgroundColor(Color.TRANSPARENT);
		btnClose.setOnClickListener(closeClick);

		layout_padding.addView(btnClose);

		LinearLayout layout_id = new LinearLayout(mContext);
		layout_id.setLayoutParams(param_login);
		layout_id.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout rlayout_editId = new RelativeLayout(mContext);
		ImageView img_edit1 = new ImageView(mContext);
		img_edit1.setImageBitmap(bm_edit);
		img_edit1.setScaleType(ImageView.ScaleType.FIT_XY);
		img_edit1.setLayoutParams(new RelativeLayout.LayoutParams((int) (text_width * SCALE), (int) (text_height * SCALE)));

		edit_id = new EditText(mContext);
		// Removing the EditText background lets the bitmap underneath show as the field's frame.
		edit_id.setBackgroundResource(0);
		edit_id.setLayoutParams(new RelativeLayout.LayoutParams((int) (text_width * SCALE), (int) (text_height * SCALE)));
		edit_id.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		edit_id.setPrivateImeOptions("defaultInputmode=english;");
		// ID length is capped at 20 characters.
		edit_id.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		edit_id.setTextSize(15);
		edit_id.setTextColor(Color.parseColor("#3d3936"));
		edit_id.setSingleLine(true);
		edit_id.setHint("ID");
		edit_id.setHintTextColor(Color.LTGRAY);
		edit_id.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		edit_id.setGravity(Gravity.CENTER_VERTICAL);
		edit_id.setPadding((int) (10 * SCALE), 0, 0, 0);

		rlayout_editId.addView(img_edit1);
		rlayout_editId.addView(edit_id);

		layout_id.setPadding(0, (int) (10 * SCALE), 0, 0);
		layout_id.addView(rlayout_editId);

		layout.addView(layout_id);

		LinearLayout layout_pw = new LinearLayout(mContext);
		layout_pw.setLayoutParams(param_login);
		layout_pw.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout rlayout_editPw = new RelativeLayout(mContext);
		ImageView img_edit2 = new ImageView(mContext);
		img_edit2.setScaleType(ImageView.ScaleType.FIT_XY);
		img_edit2.setLayoutParams(new RelativeLayout.LayoutParams((int) (text_width * SCALE), (int) (text_height * SCALE)));
		img_edit2.setImageBitmap(bm_edit);

		edit_pw = new EditText(mContext);

		edit_pw.setBackgroundResource(0);
		edit_pw.setLayoutParams(new RelativeLayout.LayoutParams((int) (text_width * SCALE), (int) (text_height * SCALE)));
		edit_pw.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		edit_pw.setPrivateImeOptions("defaultInputmode=english;");
		edit_pw.setTextSize(15);
		edit_pw.setTextColor(Color.parseColor("#3d3936"));
		edit_pw.setSingleLine(true);
		edit_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edit_pw.setHint("Password");
		edit_pw.setHintTextColor(Color.LTGRAY);
		// setFilters replaces any existing filters, so the password field has only the Hangul
		// filter and no length cap.
		edit_pw.setFilters(new InputFilter[] { filterAlphaNum });
		// NO_SUGGESTIONS keeps the keyboard from offering stored words for the password.
		edit_pw.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_URI);
		edit_pw.setGravity(Gravity.CENTER_VERTICAL);
		edit_pw.setPadding((int) (10 * SCALE), 0, 0, 0);

		rlayout_editPw.addView(img_edit2);
		rlayout_editPw.addView(edit_pw);

		layout_pw.setPadding(0, (int) (15 * SCALE), 0, 0);
		layout_pw.addView(rlayout_editPw);

		layout.addView(layout_pw);

		LinearLayout layout_login = new LinearLayout(mContext);
		layout_login.setLayoutParams(param_btn);

		ImageView img_login = new ImageView(mContext);
		img_login.setScaleType(ImageView.ScaleType.FIT_XY);
		img_login.setLayoutParams(new LinearLayout.LayoutParams((int) (bm_login.getWidth() * SCALE), (int) (bm_login.getHeight() * SCALE)));
		img_login.setImageBitmap(bm_login);

		layout_login.setPadding(0, (int) (15 * SCALE), 0, 0);
		layout_login.addView(img_login);

		layout.addView(layout_login);

		LinearLayout layout_btn = new LinearLayout(mContext);
		layout_btn.setLayoutParams(param_btn);
		layout_btn.setGravity(Gravity.CENTER_VERTICAL);
		layout_btn.setPadding(0, (int) (20 * SCALE), 0, 0);

		ImageView img_join = new ImageView(mContext);
		img_join.setScaleType(ImageView.ScaleType.FIT_XY);
		img_join.setLayoutParams(new LinearLayout.LayoutParams((int) (bm_join.getWidth() * SCALE), (int) (bm_join.getHeight() * SCALE)));
		img_join.setPadding(0, 0, (int) (15 * SCALE), 0);
		img_join.setImageBitmap(bm_join);

		layout_btn.addView(img_join);

		ImageView img_find = new ImageView(mContext);
		img_find.setScaleType(ImageView.ScaleType.FIT_XY);
		img_find.setLayoutParams(new LinearLayout.LayoutParams((int) (bm_find.getWidth() * SCALE), (int) (bm_find.getHeight() * SCALE)));
		img_find.setPadding((int) (15 * SCALE), 0, 0, 0);
		img_find.setImageBitmap(bm_find);

		layout_btn.addView(img_find);

		layout.addView(layout_btn);

		LinearLayout layout_bottom_padding = new LinearLayout(mContext);
		layout_bottom_padding.setLayoutParams(new RelativeLayout.LayoutParams((int) (bm_back.getWidth() * SCALE), (int) (text_height * 1.5 * SCALE)));
		layout.addView(layout_bottom_padding);

		// Login does not close the panel; requestLogin validates the fields and then calls the
		// bridge.
		img_login.setOnClickListener(new DelayOnClickListenerWithMask() {

			@Override
			public void delayOnClick(View v) {
				requestLogin();
			}
		});

		img_join.setOnClickListener(new DelayOnClickListenerWithMask() {

			@Override
			public void delayOnClick(View v) {
				// Join and find do nothing when no activity was passed in.
				if (galtevelActivity != null) {
					galtevelActivity.requestJoinView();
				}
			}
		});

		img_find.setOnClickListener(new DelayOnClickListenerWithMask() {

			@Override
			public void delayOnClick(View v) {
				if (galtevelActivity != null) {
					galtevelActivity.requestFindView();
				}
			}
		});

		layout.setPadding(0, (int) (20 * SCALE), 0, 0);
		rlayout_login.addView(layout);

		addView(rlayout_login);
		// Makes the panel itself clickable, so taps on its empty areas stay inside it.
		rlayout_login.setOnClickListener(null);
	}

	/**
	 * Pops the newest tag and removes the views for it; with an empty stack the tag stays 0 and
	 * nothing happens.
	 */
	public void closePopup() {

		int tag = 0;
		if (view_list.size() > 0) {
			tag = view_list.get(view_list.size() - 1);
		}

		switch (tag) {
		case VIEW_TAG_GUESTLOGIN:
			removeView(rlayout_login);
			removeView(rlayout_pop_dim);
			if (view_list.size() > 0) {
				view_list.remove(view_list.size() - 1);
			}
			break;
		case VIEW_TAG_LOGIN:
			CLog.e("", "VIEW_TAG_LOGIN : " + view_list.size());
			removeView(rlayout_login);
			if (view_list.size() > 0) {
				view_list.remove(view_list.size() - 1);
			}
			break;
		case VIEW_TAG_POPUP:
			CLog.e("", "VIEW_TAG_POPUP : " + view_list.size());
			removeView(rlayout_pop_dim);
			if (view_list.size() > 0) {
				CLog.e("", "view_list.remove" + " : " + view_list.size());
				view_list.remove(view_list.size() - 1);
			}
			// The listener runs only when this pop leaves the stack empty, e.g. one alert open
			// then closed; a popup closed over the login panel leaves one entry and does not fire
			// it.
			if (view_list.size() <= 0) {
				if (onClickDataListener != null) {
					CLog.e("", "onClickDataListener" + " : " + view_list.size());
					onClickDataListener.onClick();
				}
			}
			break;
		default:

			break;
		}

	}

	/**
	 * False only when exactly one entry remains; an empty stack or two or more entries give true.
	 */
	public boolean canGoBack() {
		return (view_list.size() == 1) ? false : true;
	}

	public void setOnClickDataListener(OnClickDataListener listener) {
		this.onClickDataListener = listener;
	}

	/**
	 * Notified by closePopup when the last popup tag is removed.
	 */
	public interface OnClickDataListener {
		public void onClick();
	}

	/**
	 * The ID is checked first, so with both fields empty only the ID toast shows; the length
	 * checks do not trim, so spaces count as input and are sent as typed.
	 */
	private void requestLogin() {
		if (edit_id.getText().toString().length() == 0) {
			Toast.makeText(mContext, Text.str3[Text.getLN(mContext)], Toast.LENGTH_SHORT).show();
		} else if (edit_pw.getText().toString().length() == 0) {
			Toast.makeText(mContext, Text.str4[Text.getLN(mContext)], Toast.LENGTH_SHORT).show();
		} else {
			galtevelBridge.login(edit_id.getText().toString(), edit_pw.getText().toString());
		}
	}

}
