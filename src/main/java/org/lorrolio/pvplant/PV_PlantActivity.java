/*
 * Shows a simulated solar plant drawn by MySurfaceView, which runs on its own thread, and feeds it
 * live light-sensor readings in lux. Touching an object in the view, or choosing a menu entry,
 * opens a dialog that writes a new setting back into the view. The view holds the five persisted
 * values: they are restored from the activity's private preferences in onCreate and written back
 * in onPause. Light readings arrive only between onResume and onPause, because the listener is
 * registered and unregistered there. A banner ad is added to the layout at start-up.
 */
package org.lorrolio.pvplant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class PV_PlantActivity extends Activity implements SensorEventListener {

	private static final String TAG = "PV Plant";

	/**
	 * Ids passed to showDialog and answered by onCreateDialog; the managed-dialog API builds each
	 * id once and caches it until removeDialog is called for that id.
	 */
	static final int DIALOG_HELP = 0;
	static final int DIALOG_SOLAR_TRACKER = 1;
	static final int DIALOG_SUN = 2;
	static final int DIALOG_COUNTER = 3;
	static final int DIALOG_POWER_LINE = 4;
	static final int DIALOG_RESET = 5;
	private MySurfaceView msv;
	Thread th;
	private TextView luxTextView, powerTextView;
	private int mPeakPower = 30000; // W
	private EditText mPeakPowerEditText;

	private SensorManager mSensorManager;
	private Sensor mLight;

	// Banner
	private AdView mAdView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The light sensor looked up here is registered as a listener in onResume, not here.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// Ad
		mAdView = new AdView(this);
		// The adaptive banner takes the full screen width for the current orientation and is added
		// to the layout before its ad is requested.
		mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
				this.getApplicationContext(), AdSize.FULL_WIDTH));
		LinearLayout linearLayout = findViewById(R.id.linearLayout2);
		linearLayout.addView(mAdView);
		mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// End Banner

		msv = findViewById(R.id.my_surfview);
		// Restore preferences
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		// Defaults used when a key has never been saved: energy 0, full power at 100000 lux, price
		// 0.3, peak 30000 W, 0.54 kg of CO2 per kWh.
		msv.setEnergy(settings.getFloat("Energy", 0.0f));
		msv.setInsol100Proc(settings.getInt("Insol100Proc", 100000));
		msv.setEnergyPrice(settings.getFloat("EnergyPrice", 0.3f));
		msv.setPeakPower(settings.getInt("PeakPower", 30000));
		msv.setSavedCO2(settings.getFloat("SavedCO2", 0.54f));
		// msv runs on its own thread, started once per onCreate and stopped in onDestroy.
		th = new Thread(msv);
		th.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only object ids 0 to 3 open a dialog. Any other id is ignored, but the touch is still
		// consumed.
		// The event is in window coordinates and the hit test in msv's own, so msv's place in the
		// window is taken off.
		int[] msvPos = new int[2];
		msv.getLocationInWindow(msvPos);
		// Example: with msv placed at window position (0, 120), a touch at (50, 200) is tested at
		// (50, 80) inside msv.
		int mSelObjID = msv.getObjIDfromXY(event.getX() - msvPos[0], event.getY() - msvPos[1]);

		switch (mSelObjID) {

		case 0:
			showDialog(DIALOG_SOLAR_TRACKER);
			break;

		case 1:
			showDialog(DIALOG_SUN);
			break;

		case 2:
			showDialog(DIALOG_COUNTER);
			break;

		case 3:
			showDialog(DIALOG_POWER_LINE);
			break;

		}

		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each input dialog fills its field from msv's value at build time, so the OK handlers
		// call removeDialog to have the next showDialog rebuild it with the current value.
		switch (id) {
		case DIALOG_HELP:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String helpStr = "Click the objects like \"Sun\" or \"Solar Tracker\" to change some options. "
					+ "Locate the phone where you want your PV Plant will be installed and check out how it will work. "
					+ "The Application will measure the brightness of the light for properly calculation of PV Plant generating power.";
			builder.setTitle("Help");
			builder.setMessage(helpStr);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Drops the cached dialog so the next showDialog builds a new one.
							removeDialog(DIALOG_HELP);
						}
					});

			return builder.create();
		case DIALOG_RESET:
			AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
			String resetStr = "Are you sure you want reset saved energy?";
			builder5.setTitle("Reset");
			builder5.setMessage(resetStr);
			builder5.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Clears only the accumulated energy; the zero reaches preferences at
							// the next onPause.
							msv.setEnergy(0);
							removeDialog(DIALOG_RESET);

						}
					});
			builder5.setNegativeButton("No", null);

			return builder5.create();
		case DIALOG_SOLAR_TRACKER:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("Solar Tracker");

			final EditText inputSolarTracker = new EditText(this);
			// Appending "" turns the int into its decimal text, for example 30000 becomes "30000".
			inputSolarTracker.setText(msv.getPeakPower() + "");
			inputSolarTracker.setInputType(InputType.TYPE_CLASS_NUMBER);
			builder2.setMessage("The peak power of PV Plant (Wp = Watt Peak):");
			builder2.setView(inputSolarTracker);
			builder2.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								// Empty or non-numeric text throws inside the try and is caught,
								// so the peak power keeps its old value; the dialog is removed in
								// both cases.
								msv.setPeakPower(Integer
										.parseInt(inputSolarTracker.getText()
												.toString()));
							} catch (Exception r) {

							}
							removeDialog(DIALOG_SOLAR_TRACKER);
						}
					});
			builder2.setNeutralButton("Cancel", null);

			return builder2.create();

		case DIALOG_SUN:
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setTitle("Sun");

			final EditText inputSun = new EditText(this);
			inputSun.setText(msv.getInsol100Proc() + "");
			inputSun.setInputType(InputType.TYPE_CLASS_NUMBER);
			builder3.setMessage("100% of Power (" + msv.getPeakPower()
					+ " W) will be reached at insolation (Lux):");
			builder3.setView(inputSun);
			builder3.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								// Zero would make the power infinite, so it is refused like
								// text that is no number.
								int insol = Integer.parseInt(inputSun.getText().toString());
								if (insol > 0) msv.setInsol100Proc(insol);
							} catch (Exception r) {

							}
							removeDialog(DIALOG_SUN);
						}
					});
			builder3.setNeutralButton("Cancel", null);

			return builder3.create();
		case DIALOG_COUNTER:
			AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
			builder4.setTitle("Electric Meter");

			final EditText inputCounter = new EditText(this);
			// String.format uses the default locale, so 0.3 may appear as "0.300" or as "0,300";
			// the OK handler swaps a comma for a dot before parsing, which turns "0,300" back into
			// 0.3.
			inputCounter.setText(String.format("%2.3f",
					msv.getEnergyPrice()));
			inputCounter.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			builder4.setMessage("The energy price ($/kWh):");
			builder4.setView(inputCounter);
			builder4.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								msv.setEnergyPrice(Float
										.parseFloat(inputCounter.getText()
												.toString().replace(",", ".")));
							} catch (Exception r) {

							}
							removeDialog(DIALOG_COUNTER);
						}
					});
			builder4.setNeutralButton("Cancel", null);

			return builder4.create();

		case DIALOG_POWER_LINE:
			AlertDialog.Builder builder6 = new AlertDialog.Builder(this);
			builder6.setTitle("Power Line");

			final EditText inputSavCO2 = new EditText(this);
			inputSavCO2.setText(String
					.format("%2.3f", msv.getSavedCO2()));
			inputSavCO2.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			builder6.setMessage("Amount of saved CO\u2082 (kg/kWh):");
			builder6.setView(inputSavCO2);
			builder6.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								// Same comma-to-dot step as the energy price, so text shown in a
								// comma locale can be parsed back by Float.parseFloat.
								msv.setSavedCO2(Float.parseFloat(inputSavCO2
										.getText().toString().replace(",", ".")));
							} catch (Exception r) {

							}
							removeDialog(DIALOG_POWER_LINE);
						}
					});
			builder6.setNeutralButton("Cancel", null);

			return builder6.create();
		// Any other id goes to the default handling.
		default:
			return super.onCreateDialog(id);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The menu resource supplies the helpMenu and resetMenu items handled in
		// onOptionsItemSelected.
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.helpMenu:
			showDialog(DIALOG_HELP);
			return true;
		case R.id.resetMenu:
			showDialog(DIALOG_RESET);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The light sensor returns a single value.
		float lux = event.values[0];
		// Every reading is passed straight to the view, which does the power calculation.
		msv.setLux(lux);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops sensor callbacks while the activity is not in the foreground; onResume registers
		// the listener again.
		mSensorManager.unregisterListener(this);
		// Save preferences
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("Energy", msv.getEnergy());
		editor.putInt("Insol100Proc", msv.getInsol100Proc());
		// SharedPreferences stores floats, so the getter's result is narrowed to float before it
		// is saved.
		editor.putFloat("EnergyPrice", (float) msv.getEnergyPrice());
		editor.putInt("PeakPower", msv.getPeakPower());
		editor.putFloat("SavedCO2", (float) msv.getSavedCO2());

		// Write settings
		editor.commit();
		msv.bg_image = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, mLight,
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupts the drawing thread started in onCreate, so it is signalled once the activity
		// is gone.
		th.interrupt();
	}

}
