/*
 * Runs the whole activity under Robolectric with native graphics and drives it as a user would.
 * Before each test, start adds a light sensor, builds the activity and takes its surface view.
 * Tests feed the sensor through sendLux and render frames with draw. With tap and menu they open
 * dialogs and answer them with enter. They then read the results back through the view's getters.
 */
package org.lorrolio.pvplant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PV_PlantActivityTest {
  /**
   * Taken from the shadowed system service, so sensor events sent through it reach the activity's
   * listener.
   */
  private SensorManager sensors;
  private Sensor light;
  private ActivityController<PV_PlantActivity> controller;
  private PV_PlantActivity activity;
  private MySurfaceView view;
  private Bitmap frame;

  @Before
  public void start() {
    sensors = (SensorManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.SENSOR_SERVICE);
    // The sensor is added before the activity is built so that it is already present when the
    // activity registers; lightSensorDrivesPowerWhileResumed checks that a listener exists.
    light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
    shadowOf(sensors).addSensor(light);
    controller = Robolectric.buildActivity(PV_PlantActivity.class).setup();
    activity = controller.get();
    // Runs the tasks that start-up posted to the main looper before any test reads views or
    // dialogs.
    idle();
    view = activity.findViewById(R.id.my_surfview);
  }

  private static void idle() {
    // Robolectric holds main-looper tasks until idled, so every step that posts work, such as a
    // click, is followed by this.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void sendLux(float lux) {
    shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(light, new float[] {lux}).build());
  }

  /** Draws a frame as the surface would and returns the texts drawn on it. */
  private List<String> draw() throws Exception {
    List<String> texts = new ArrayList<>();
    // The frame takes the view's laid-out size, so the fractions used by tap and the pixel probes
    // refer to the same places.
    frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.myDraw(new Canvas(frame) {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        // Trimmed so that assertions compare figures and units without padding.
        texts.add(text.trim());
        super.drawText(text, x, y, paint);
      }
    });
    return texts;
  }

  /** Taps the screen where the given fractions of the surface view lie. */
  private AlertDialog tap(double fx, double fy) throws Exception {
    // Hit testing finds nothing until a frame has been drawn, so every tap draws one first.
    draw();
    int[] pos = new int[2];
    view.getLocationInWindow(pos);
    // Window coordinates: on a 400-wide view at x 0, fx 0.25 lands at 100.
    float x = (float) (pos[0] + fx * view.getWidth());
    float y = (float) (pos[1] + fy * view.getHeight());
    activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    idle();
    // This is the most recent dialog, which may be an earlier one if the tap opened none.
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private static void enter(AlertDialog dialog, String text) {
    ((EditText) shadowOf(dialog).getView()).setText(text);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  private AlertDialog menu(int id) {
    Menu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    assertEquals("Help", menu.findItem(R.id.helpMenu).getTitle());
    assertEquals("Reset", menu.findItem(R.id.resetMenu).getTitle());
    activity.onOptionsItemSelected(menu.findItem(id));
    idle();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void startShowsSurfaceAboveBanner() {
    LinearLayout banner = activity.findViewById(R.id.linearLayout2);
    assertTrue(banner.getChildAt(0) instanceof AdView);
    assertTrue(banner.getHeight() > 0);
    View content = activity.findViewById(android.R.id.content);
    assertEquals(content.getHeight(), view.getHeight() + banner.getHeight());
  }

  @Test
  public void frameShowsImagesAndFigures() throws Exception {
    List<String> texts = draw();
    int w = view.getWidth();
    int h = view.getHeight();
    // Each probe point lies inside one of the four images, and each colour must match that image.
    assertEquals(0xFF1E3278, frame.getPixel(w / 4, h / 4)); // solar tracker, top left
    assertEquals(0xFFE65014, frame.getPixel(3 * w / 4, h / 3)); // sun, top right
    assertEquals(0xFF6E6E6E, frame.getPixel(w / 4, 3 * h / 4)); // counter, bottom left
    assertEquals(0xFF78461E, frame.getPixel(7 * w / 8, 92 * h / 100)); // power line, bottom right
    // There are five texts, in drawing order: light, power, energy, CO2 and money.
    assertEquals(5, texts.size());
    assertTrue(texts.get(0).endsWith(" lx"));
    assertTrue(texts.get(1).endsWith(" kW"));
    assertTrue(texts.get(2).endsWith(" kWh"));
    assertTrue(texts.get(3).endsWith(" kg CO\u2082"));
    assertTrue(texts.get(4).endsWith(" $"));
  }

  @Test
  public void lightSensorDrivesPowerWhileResumed() throws Exception {
    assertTrue(shadowOf(sensors).hasListener(activity, light));
    sendLux(100000);
    List<String> texts = draw();
    // 100000 lux sent shows up as 100001 lx.
    assertEquals("100001 lx", texts.get(0));
    assertEquals("30.000 kW", texts.get(1));
    controller.pause();
    assertFalse(shadowOf(sensors).hasListener(activity));
  }

  @Test
  public void energyGrowsOnlyInLight() throws Exception {
    draw();
    // Time passes between frames, yet the energy stays 0 while no light has been sent.
    Thread.sleep(20);
    draw();
    assertEquals(0f, view.getEnergy(), 0f);
    sendLux(50000);
    draw();
    float first = view.getEnergy();
    Thread.sleep(20);
    draw();
    assertTrue(first > 0);
    assertTrue(view.getEnergy() > first);
    // A second in the background at this light would add 0.006 kWh; the app counts none of it.
    float shown = view.getEnergy();
    // Half of that second's worth, 0.003, allows for the milliseconds between frames but not for
    // the time in the background.
    controller.pause().stop();
    Thread.sleep(1000);
    controller.restart().resume();
    draw();
    assertTrue(view.getEnergy() - shown < 0.003f);
  }

  @Test
  public void tapOnTrackerSetsPeakPowerAndKeepsItOnEmptyInput() throws Exception {
    // Top left of the view is the tracker.
    AlertDialog dialog = tap(0.25, 0.4);
    assertEquals("Solar Tracker", shadowOf(dialog).getTitle());
    enter(dialog, "45000");
    assertEquals(45000, view.getPeakPower());
    // An empty entry leaves the earlier 45000 in place.
    enter(tap(0.25, 0.4), "");
    assertEquals(45000, view.getPeakPower());
  }

  @Test
  public void tapOnSunSetsInsolationFor100Percent() throws Exception {
    enter(tap(0.75, 0.4), "80000");
    assertEquals(80000, view.getInsol100Proc());
  }

  @Test
  public void tapOnCounterTakesCommaPrice() throws Exception {
    // A comma is accepted as the decimal mark.
    enter(tap(0.25, 0.75), "0,25");
    assertEquals(0.25, view.getEnergyPrice(), 1e-6);
  }

  @Test
  public void tapOnPowerLineSetsSavedCO2() throws Exception {
    enter(tap(0.875, 0.9), "0.7");
    assertEquals(0.7, view.getSavedCO2(), 1e-6);
  }

  @Test
  public void helpMenuShowsHelp() {
    assertEquals("Help", shadowOf(menu(R.id.helpMenu)).getTitle());
  }

  @Test
  public void resetMenuZeroesEnergyOnlyOnOk() {
    view.setEnergy(2.5f);
    AlertDialog dialog = menu(R.id.resetMenu);
    // Cancel leaves the energy at 2.5.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertEquals(2.5f, view.getEnergy(), 0f);
    dialog = menu(R.id.resetMenu);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(0f, view.getEnergy(), 0f);
  }

  @Test
  public void settingsComeBackInNewActivity() throws Exception {
    view.setEnergy(1.5f);
    view.setPeakPower(12000);
    view.setInsol100Proc(90000);
    view.setEnergyPrice(0.2);
    view.setSavedCO2(0.6);
    // The old drawing thread must end within a second, before a new activity is built.
    controller.pause().stop().destroy();
    activity.th.join(1000);
    assertFalse(activity.th.isAlive());
    // A fresh activity must show every value set above, so they outlive the activity.
    MySurfaceView next = Robolectric.buildActivity(PV_PlantActivity.class).setup().get()
        .findViewById(R.id.my_surfview);
    assertEquals(1.5f, next.getEnergy(), 0f);
    assertEquals(12000, next.getPeakPower());
    assertEquals(90000, next.getInsol100Proc());
    assertEquals(0.2, next.getEnergyPrice(), 1e-6);
    assertEquals(0.6, next.getSavedCO2(), 1e-6);
  }
}
