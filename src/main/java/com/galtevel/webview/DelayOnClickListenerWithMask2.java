/*
 * Debounces clicks. The first click tints an ImageView target, clears the tint after 100 ms and
 * calls the subclass's delayOnClick after 200 ms. Every later click is ignored until a Timer task
 * reopens the gate 2000 ms after that first click.
 */
package com.galtevel.webview;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class DelayOnClickListenerWithMask2 implements View.OnClickListener {

	@Override
	public void onClick(final View v) {
		if (delayFlag == false) {
			// The gate stays closed from here until the TimerTask below flips it back, so a second
			// tap at 500 ms does nothing at all.
			delayFlag = !delayFlag;

			if (v instanceof ImageView) {
				ImageView img = (ImageView)v;
				img.setColorFilter(0xFF33B5E5, PorterDuff.Mode.MULTIPLY);
			}

			v.postDelayed(new Runnable() {
				@Override
				public void run() {

					if (v instanceof ImageView) {
						ImageView img = (ImageView)v;
						img.setColorFilter(null);
					}
				}
			}, 100);

			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					delayOnClick(v);
				}
			}, 200);

			// One Timer is created on the first click and reused by every later click of this
			// listener.
			if (timer == null) {
				timer = new Timer();
			}

			task = new TimerTask() {

				@Override
				public void run() {
					delayFlag = !delayFlag;
				}
			};
			timer.schedule(task, 2000);
		}
	}

	private boolean delayFlag = false;
	private Timer timer;
	private TimerTask task;

	public abstract void delayOnClick(View v);

	public void delayOnClick(View v, boolean isDetailActivity) {

	}
}
