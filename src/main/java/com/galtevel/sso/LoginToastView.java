/*
 * Shows a bar image from the asset "t_bar.png" with a one-line message over it, sliding down into
 * place and back up. Only the (Context, String) constructor builds the bar: it sizes it from the
 * screen and the bitmap, adds it to this layout and calls makeAni to prepare the slide set.
 * showToast and showToastLogout set the message and call startAni to play that set. When the set
 * ends, the bar layout is removed from this view. The handler runs either the whole set or only
 * the out slide, chosen by the message's what value.
 */
package com.galtevel.sso;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevel.core.text.Text;

@SuppressLint("HandlerLeak")
public class LoginToastView extends RelativeLayout {

	/**
	 * Static, so every instance shares it, and each (Context, String) constructor overwrites it
	 * from the current display.
	 */
	private static double SCALE = 1.0;

	private Context mContext = null;
	private Animation inAnim = null;
	private Animation outAnim = null;

	private TextView msgText = null;

	private final int TAG_IN_ANIM = 0;
	private final int TAG_OUT_ANIM = 1;

	/**
	 * Milliseconds. duration_inAnim also sets the start offset of the out slide in makeAni.
	 */
	private int duration_inAnim = 500;
	private int duration_outAnim = 500;

	private AnimationSet mAniSet = null;
	public LoginToastView(Context context) {
		super(context);
		mContext = context;

	}
	public LoginToastView(Context context, String Id) {
		super(context);

		mContext = context;
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		int displayWidth = display.getWidth();
		int displayHeigth = display.getHeight();		
		// A screen 1300 px or more on either side gives 1.5, and one at most 960 on both sides
		// gives 0.75. For example, 1080x1920 gives 1.5 and 480x800 gives 0.75, while 720x1280
		// gives 1.0 because 1280 is over 960 but under 1300.
		if( displayHeigth >= 1300 || displayWidth >= 1300) {
			SCALE = 1.5;
		} else {
			if(displayHeigth <= 960 && displayWidth <= 960) {
				SCALE = 0.75;
			} else {
				SCALE = 1.0;
			}
		}
		int bWidth = 0;
		int bHeight = 0;
		Bitmap bm_back = null;
		int tmpWidth = 0;
		int tmpHeight = 0;
		int width = 350;
		int height = 48;
		int textLeftPadding = 105;
		
		// If the asset cannot be opened or decoded, the exception is caught and both sizes stay 0,
		// so the bar and the text are laid out 0 by 0.
		try {
			bm_back = BitmapFactory.decodeStream(mContext.getAssets().open("t_bar.png"));
			bWidth = bm_back.getWidth();
			bHeight = bm_back.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		tmpWidth = (int)(bWidth * SCALE);
		tmpHeight = (int)(bHeight * SCALE);
		
		width = tmpWidth;
		height = tmpHeight;
		
		// The text starts 30% of the way across the bar, plus 20 px. For example, a 400x60 bitmap
		// at SCALE 1.5 gives a 600x90 bar and a left padding of 180 + 20 = 200.
		textLeftPadding = (int) (tmpWidth * 0.3);
		
		RelativeLayout toastLayout = new RelativeLayout(mContext);
		toastLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ImageView img_back = new ImageView(mContext);
		img_back.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams back_param = new LayoutParams(width, height);
		img_back.setLayoutParams(back_param);
		img_back.setImageBitmap(bm_back);

		msgText = new TextView(mContext);
		// An id longer than 13 characters keeps its first 12 and gets "..." added, making 15
		// characters; a 13-character id is shown whole.
		if(Id.length() > 13) {
			 Id = Id.substring(0, 12) + "...";
		}
		msgText.setText(Id + Text.str1[Text.getLN(mContext)]);
		msgText.setLayoutParams(new LayoutParams(width, height));
		msgText.setPadding(textLeftPadding + 20, 4, 10, 10);
		msgText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		msgText.setSingleLine(true);

		toastLayout.addView(img_back);
		toastLayout.addView(msgText);
		toastLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		addView(toastLayout);
		// The slide distance is the bar height, so the bar starts and ends just above where it
		// rests.
		makeAni(height);
	}

	public LoginToastView(Context context, String Id, WindowManager windowManager) {
		super(context);
		mContext = context;
	}

	public LoginToastView(Context context, String Msg, String null1) {
		super(context);
		mContext = context;

	}

	/**
	 * A what of 0 plays the whole in-and-out set; a what of 1 plays only the out slide.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TAG_IN_ANIM:
				startAni();
				break;
			case TAG_OUT_ANIM:
				startHideAnimation();
				break;
			}
		}
	};

	private void makeAni(int h) {

		 // The in slide moves from -h to 0 over 500 ms. The out slide waits 3 × 500 = 1500 ms,
		 // then moves back to -h over 500 ms, so the set lasts 2000 ms.
		 inAnim = new TranslateAnimation(0, 0, -h, 0);
		 inAnim.setDuration(duration_inAnim);
		 outAnim = new TranslateAnimation(0, 0, 0, -h);
		 outAnim.setDuration(duration_outAnim);
		 outAnim.setStartOffset(3 * duration_inAnim);

		mAniSet = new AnimationSet(true);
		mAniSet.addAnimation(inAnim);
		mAniSet.addAnimation(outAnim);
		mAniSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the set finishes, the bar layout is dropped from this view.
				removeAllViews();
			}
		});
	}


	public void showToast() {
		startAni();
	}

	/**
	 * msgText and the slide are only made by the (Context, String) constructor. A view from any
	 * other constructor has no bar, so this method and showToastLogout only make it visible.
	 */
	public void showToast(String Id) {
		if(Id.length() > 13) {
			 Id = Id.substring(0, 12) + "...";
		}
		if(msgText != null) msgText.setText(Id + Text.str1[Text.getLN(mContext)]);
		startAni();
	}

	public void showToastLogout() {
		if(msgText != null) msgText.setText(Text.str37[Text.getLN(mContext)]);
		startAni();
	}

	/**
	 * Makes the view visible and starts the slide set made by makeAni: in, then out again.
	 */
	private void startAni() {
		this.setVisibility(View.VISIBLE);
		if(mAniSet != null) startAnimation(mAniSet);
	}

	private void startHideAnimation() {
		setAnimation(outAnim);
		startAnimation(outAnim);
	}

	private void startShowAnimation() {
		setAnimation(inAnim);
		startAnimation(inAnim);
	}
}
