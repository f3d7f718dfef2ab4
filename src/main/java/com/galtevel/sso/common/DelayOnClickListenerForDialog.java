package com.galtevel.sso.common;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * The dialog twin of DelayOnClickListenerWithMask2: one click in two seconds is taken, and it is
 * handled 200 ms later.
 */
public abstract class DelayOnClickListenerForDialog implements DialogInterface.OnClickListener {

	private boolean delayFlag = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (delayFlag == false) {
			delayFlag = true;

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					delayOnClick(dialog, which);
				}
			}, 200);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					delayFlag = false;
				}
			}, 2000);
		}
	}

	public abstract void delayOnClick(DialogInterface dialog, int which);
}
