/*
 * Shows a draggable overlay window that reports network traffic once a second. Each tick it reads
 * the device-wide received and sent byte counters from TrafficStats and shows the change since the
 * previous tick for download, upload and their sum, each scaled to bytes, KBs, MBs or GBs.
 * onStartCommand first inflates the layout and starts polling in allAboutLayout, then moveView
 * adds that view to the window manager and attaches drag handling; onDestroy stops the polling and
 * removes the view. Row visibility comes from StoredPreferencesValue, and the close button stops
 * the service and updates static views of StartActivity.
 */
package com.king.wifimeter.signalstrength.dp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.wifimeter.signalstrength.dp.notificationsettings.StoredPreferencesValue;

import java.text.DecimalFormat;

public class FloatingWindow extends Service {

	private View mView;
	private Context mContext;
	private WindowManager mWindowManager;
	private Button btn_close;
	/**
	 * Replaced in allAboutLayout with another handler on the same main looper, so every update
	 * runs on the UI thread.
	 */
	private Handler mHandler_floating = new Handler(Looper.getMainLooper());
	/**
	 * Set only in onDestroy and read only by the self-reposting runnable in allAboutLayout;
	 * mRunnable_floating is stopped by removeCallbacks instead.
	 */
	boolean mStopHandler_floating = false;
	private TextView spdtstdownlod_floating;
	private TextView spdtstupload_floating;

	private TextView download_floating;
	private TextView upload_floating;
	private TextView spdtsttotal_floating;
	private TextView total_data_floating;

	WindowManager.LayoutParams mWindowsParams;
	/**
	 * Byte deltas from the most recent tick, written by mRunnable_floating.
	 */
	double rxBytes, txBytes;
	LinearLayout download_rel, upload_rel, total_rel;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = FloatingWindow.this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding yields no interface.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Must be set before moveView, which adds the view through it.
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Has to run before moveView, because moveView attaches mView, which allAboutLayout
		// inflates.
		allAboutLayout();
		moveView();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		mStopHandler_floating = true;
		// Needed because mRunnable_floating reposts itself on every tick and would keep touching
		// views after the window is removed.
		mHandler_floating.removeCallbacks(mRunnable_floating);
		// mView is still null if the service is destroyed before any start command inflated it.
		if (mView != null){
			mWindowManager.removeView(mView);
		}

		super.onDestroy();
	}

	private void moveView() {

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int ScreenWidth = metrics.widthPixels;
		int ScreenHeight = metrics.heightPixels;


		// Uses TYPE_PHONE up to API 25 and TYPE_APPLICATION_OVERLAY above; the flags keep the
		// overlay from taking focus and let touches outside it reach the windows below.
		mWindowsParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
		// x and y are offsets from the top-left corner; the window starts at x 0, 10 px down.
		mWindowsParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowsParams.y = 10;
		mWindowManager.addView(mView, mWindowsParams);


		// Lets the overlay be dragged around the screen
		mView.setOnTouchListener(new View.OnTouchListener() {
			private int initialX;
			private int initialY;
			private float initialTouchX;
			private float initialTouchY;

			// Taken when the listener is created, so every touch in the first 300 ms after that is
			// ignored.
			long startTime = System.currentTimeMillis();

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				long elapsedTime = System.currentTimeMillis() - startTime;
				if (elapsedTime > 300) {
					switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
							// Saves the window and finger positions at press; e.g. window (0,10),
							// press at (100,200), move to (150,260) puts the window at (50,70).
							initialX = mWindowsParams.x;
							initialY = mWindowsParams.y;
							initialTouchX = event.getRawX();
							initialTouchY = event.getRawY();
							break;
						case MotionEvent.ACTION_MOVE:

							mWindowsParams.x = initialX
									+ (int) (event.getRawX() - initialTouchX);
							mWindowsParams.y = initialY
									+ (int) (event.getRawY() - initialTouchY);

							mWindowManager.updateViewLayout(mView, mWindowsParams);
							break;
					}
					// Both branches return false, so the touch is not consumed here and the view's
					// own touch handling still runs.
					return false;
				} else {
					return false;
				}

			}
		});

	}

	private void allAboutLayout() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; its size and position come from the layout params set in
		// moveView.
		mView = layoutInflater.inflate(R.layout.ovelay_window, null);


		total_data_floating = mView.findViewById(R.id.total_data_floating);
		spdtsttotal_floating = mView.findViewById(R.id.spdtsttotal_floating);

		download_floating = mView.findViewById(R.id.download_data_floating);
		spdtstdownlod_floating = mView.findViewById(R.id.spdtstdownlod_floating);

		upload_floating = mView.findViewById(R.id.upload_data_floating);
		spdtstupload_floating = mView.findViewById(R.id.spdtstupload_floating);

		btn_close = mView.findViewById(R.id.btn_close);

		download_rel = mView.findViewById(R.id.download_rel);
		upload_rel = mView.findViewById(R.id.upload_rel);
		total_rel = mView.findViewById(R.id.total_rel);

		// Each row is shown or removed from layout according to its saved preference.
		if(StoredPreferencesValue.getup_vis()){
			upload_rel.setVisibility(View.VISIBLE);
		}
		else{
			upload_rel.setVisibility(View.GONE);
		}
		if (StoredPreferencesValue.getdown_vis()){
			download_rel.setVisibility(View.VISIBLE);
		}
		else{
			download_rel.setVisibility(View.GONE);
		}
		if (StoredPreferencesValue.gettotal_vis()){
			total_rel.setVisibility(View.VISIBLE);
		}
		else{
			total_rel.setVisibility(View.GONE);
		}

		mHandler_floating = new Handler(Looper.getMainLooper());
		Runnable runnable = new Runnable() {
			public void run() {
				if (!mStopHandler_floating) {
					mHandler_floating.postDelayed(this, 1000);
				}
			}
		};
		mHandler_floating.post(runnable);

		// Baseline counters, so the first tick reports bytes moved in the second after this point.
		mStartRX_floating = TrafficStats.getTotalRxBytes();
		mStartTX_floating = TrafficStats.getTotalTxBytes();

		// If either counter is unsupported, only a toast is shown, polling never starts and the
		// rows keep their layout text.
		if (mStartRX_floating == TrafficStats.UNSUPPORTED || mStartTX_floating == TrafficStats.UNSUPPORTED) {
			Toast.makeText(mContext,"Your device does not support traffic stat monitoring.",Toast.LENGTH_SHORT).show();
		} else {
			mHandler_floating.postDelayed(mRunnable_floating, 1000);
		}
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping the service triggers onDestroy, which removes the overlay; the
				// StartActivity views are null-checked because they are set only while that screen
				// exists.
				stopSelf();
				StoredPreferencesValue.setFloatingWindowOn(false);
				if(StartActivity.enable_txt != null) {
					StartActivity.enable_txt.setText("Disable");
					StartActivity.enable_txt.setTextColor(getResources().getColor(R.color.disable_color));
				}
				  if(StartActivity.indicator_switch != null)
				  {
					  StartActivity.indicator_switch.setBackgroundResource(R.drawable.disable_circle);
				  }
			}
		});
	}

	/**
	 * Previous-tick totals; as field initialisers they are set at construction, before any method
	 * runs.
	 */
	private double mStartRX_floating = 0;
	private double mStartTX_floating = 0;
	// Shows the bytes received and sent since the previous tick, once per second
	private final Runnable mRunnable_floating = new Runnable() {
		public void run() {

			// The first read becomes the next baseline, while the delta uses a second read taken
			// just after it.
			double rxTotal = TrafficStats.getTotalRxBytes();
			rxBytes = TrafficStats.getTotalRxBytes() - mStartRX_floating;
			download_floating.setText(new DecimalFormat("##.##").format(rxBytes));
			spdtstdownlod_floating.setText(" bytes");
			// Scaling example: 1,572,864 bytes / 1024 = 1536 KB, / 1024 = 1.5 MB, shown as "1.5"
			// with " MBs"; "##.##" keeps at most two decimals.
			if (rxBytes >= 1024) {
				double rxKb = rxBytes / 1024;
				download_floating.setText(new DecimalFormat("##.##").format(rxKb));
				spdtstdownlod_floating.setText(" KBs");
				if (rxKb >= 1024) {
					double rxMb = rxKb / 1024;
					download_floating.setText(new DecimalFormat("##.##").format(rxMb));
					spdtstdownlod_floating.setText(" MBs");
					if (rxMb >= 1024) {
						download_floating.setText(new DecimalFormat("##.##").format(rxMb / 1024));
						spdtstdownlod_floating.setText(" GBs");
					}
				}
			}
			mStartRX_floating = rxTotal;



			double txTotal = TrafficStats.getTotalTxBytes();
			txBytes = TrafficStats.getTotalTxBytes() - mStartTX_floating;
			upload_floating.setText(new DecimalFormat("##.##").format(txBytes));
			spdtstupload_floating.setText(" bytes");
			if (txBytes >= 1024) {
				double txKb = txBytes / 1024;
				upload_floating.setText(new DecimalFormat("##.##").format(txKb));
				spdtstupload_floating.setText(" KBs");
				if (txKb >= 1024) {
					double txMb = txKb / 1024;
					upload_floating.setText(new DecimalFormat("##.##").format(txMb));
					spdtstupload_floating.setText(" MBs");
					if (txMb >= 1024) {
						upload_floating.setText(new DecimalFormat("##.##").format(txMb / 1024));
						spdtstupload_floating.setText(" GBs");
					}
				}
			}
			// Passes the raw byte deltas; set_total_text does its own scaling and does not read
			// its third argument.
			set_total_text(rxBytes, txBytes, " bytes");

			mStartTX_floating = txTotal;
			// Reposts unconditionally, so only removeCallbacks in onDestroy ends the loop.
			mHandler_floating.postDelayed(mRunnable_floating, 1000);
		}
	};

	/**
	 * Adds the two byte counts and divides by 1024 up to three times, switching units each step;
	 * e.g. 700 + 500 = 1200 bytes becomes 1.17 KBs.
	 */
	public void set_total_text(double dwnldbyte, double upldbyte, String byt_txt)
	{
		double tot_txt = dwnldbyte + upldbyte;
		total_data_floating.setText(new DecimalFormat("##.##").format(tot_txt));
		spdtsttotal_floating.setText(" bytes");
		if (tot_txt >= 1024) {
			tot_txt = tot_txt / 1024;
			total_data_floating.setText(new DecimalFormat("##.##").format(tot_txt));
			spdtsttotal_floating.setText(" KBs");

			if (tot_txt >= 1024) {
				tot_txt = tot_txt / 1024;
				total_data_floating.setText(new DecimalFormat("##.##").format(tot_txt));
				spdtsttotal_floating.setText(" MBs");

				// GB is the largest unit, so larger totals stay in GBs and can show values above
				// 1024.
				if (tot_txt >= 1024) {
					tot_txt = tot_txt / 1024;
					total_data_floating.setText(new DecimalFormat("##.##").format(tot_txt));
					spdtsttotal_floating.setText(" GBs");
				}
			}
		}
	}
}
