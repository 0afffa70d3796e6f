/*
 * Draws a live view of a solar plant on a SurfaceView: run redraws through myDraw about every 40
 * ms, and myDraw builds a background bitmap of four images placed with ImageLocation, then draws
 * animated power wires, a sun face whose smile follows the light level, and text lines. setLux
 * maps a light reading to mLux, which drives the wire animation, the smile and the computed power.
 * Power is integrated over the time between frames into energy, which is shown as kWh, kg CO2 and
 * price. getObjIDfromXY hit-tests screen points against the image rectangles stored while the
 * background is built.
 */
package org.lorrolio.pvplant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// Tegner alt

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

  /**
   * Dash phase of the yellow wire overlay; counts down each frame and wraps back to 15.
   */
  private int energy_phase = 15;
  /**
   * Current smile level of the sun face, moved by one step per frame toward a target derived from
   * mLux.
   */
  private int smile = 10;
  private double energy = 0;

  private ImageLocation solar_tracker_il;
  private ImageLocation sun_il;
  private ImageLocation counter_il;
  private ImageLocation power_line_il;

  /**
   * Time of the previous frame in nanoseconds, the start of the next energy interval.
   */
  private long start_time = System.nanoTime();

  private float mLux;

  /**
   * Multipliers applied to the energy in kWh for the kg CO2 line and the price line.
   */
  private double mSavedCO2 = 0.54;
  private double mEnergyPrice = 0.30;
  /**
   * mInsol100Proc is the lux value at which the plant gives mPeakPower watts.
   */
  private int mInsol100Proc = 1500000;
  private int mPeakPower = 30000;

  volatile Bitmap bg_image;
  Canvas bg_canvas;

  SurfaceHolder sh;
  private Context context;

  public double getSavedCO2()
  {
    return mSavedCO2;
  }

  public void setSavedCO2(double savedCO2)
  {
    mSavedCO2 = savedCO2;
  }

  public double getEnergyPrice()
  {
    return mEnergyPrice;
  }

  public void setEnergyPrice(double energyPrice)
  {
    mEnergyPrice = energyPrice;
  }

  public int getInsol100Proc()
  {
    return mInsol100Proc;
  }

  public void setInsol100Proc(int insol100Proc)
  {
    mInsol100Proc = insol100Proc;
  }

  public int getPeakPower()
  {
    return mPeakPower;
  }

  public void setPeakPower(int peakPower)
  {
    mPeakPower = peakPower;
  }

  public MySurfaceView (Context context, AttributeSet atts) {
    super (context, atts);
    sh = getHolder ();
    sh.addCallback (this);
    this.context = context;
  }

  public void setLux(float lux)
  {
    // Below 100000 lx the result blends the raw value with 8686 times ln(lux+1), shifting weight
    // to the log term as lux rises; at and above 100000 lx only the log term is used. Near 100000
    // lx the log term itself is about 100000, so both parts meet. Example: 50000 lx gives
    // 0.5*50000 + 0.5*about 93980, about 72000.
    double c_half = 100000.0;
    double rem = c_half - lux;
    rem = rem < 0 ? 0 : rem;
    double lin_factor = rem/c_half;
    mLux = (float) (lin_factor*lux + (1-lin_factor)*(Math.log(lux + 1)*8686));
    refreshDrawableState();
  }

  // 0 = solar tracker, 1 = sun, 2 = counter, 3 = power lines, -1 = none
  public int getObjIDfromXY (float posX, float posY) {

    // bg_image is assigned only after all four locations exist, so a non-null bitmap means they
    // can be tested. Edges count as inside, and where rectangles overlap the first match in this
    // order wins.
    if (bg_image == null) return -1;

    int x = Math.round (posX);
    int y = Math.round (posY);

    if (x >= solar_tracker_il.left () && x <= solar_tracker_il.right ()
      && y >= solar_tracker_il.top () && y <= solar_tracker_il.bottom ()) {
      return 0;
    }

    if (x >= sun_il.left () && x <= sun_il.right ()
      && y >= sun_il.top () && y <= sun_il.bottom ()) {
      return 1;
    }

    if (x >= counter_il.left () && x <= counter_il.right ()
      && y >= counter_il.top () && y <= counter_il.bottom ()) {
      return 2;
    }

    if (x >= power_line_il.left () && x <= power_line_il.right ()
      && y >= power_line_il.top () && y <= power_line_il.bottom ()) {
      return 3;
    }

    return -1;
  }

  public float getEnergy()
  {
    return (float) energy;
  }

  public void setEnergy(float energy)
  {
    this.energy = energy;
  }

  @Override
  public void run () {
    // Redraws about every 40 ms until the thread is interrupted. A drawing exception skips that
    // frame and the loop keeps going.
    while (true) {
      Canvas c = null;

      try {
        c = sh.lockCanvas ();
        myDraw (c);
      } catch (Exception e) {
      } finally {
        // lockCanvas gives no canvas while the surface is unavailable, so there is then nothing to
        // unlock.
        if (c != null) {
          sh.unlockCanvasAndPost (c);
        }
      }

      try {
        Thread.sleep (40);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  public void myDraw (Canvas c) throws Exception {
    // Without a canvas, e.g. while the app is in the background, no energy is counted.
    if (c == null) {
      start_time = System.nanoTime ();
      return;
    }

    Paint p = new Paint ();

    p.setARGB (0xFF, 0xFF, 0xFF, 0xFF);
    c.drawRect (c.getClipBounds (), p);

    // Rebuilt only when the canvas size changes. counter_il must come last because its bound uses
    // the tracker's bottom and the power line's left. bg_image is set once the image locations
    // exist, as getObjIDfromXY relies on them then.
    if (bg_image == null || (c.getWidth () != bg_image.getWidth () || c.getHeight () != bg_image.getHeight ())) {
      Bitmap new_bg_image = Bitmap.createBitmap (c.getWidth (), c.getHeight (), Bitmap.Config.ARGB_8888);
      Canvas bg_canvas = new Canvas (new_bg_image);
      solar_tracker_il = new ImageLocation (bg_canvas, BitmapFactory.decodeResource (context.getResources (), R.drawable.solar_tracking), new Rect (0, 0, c.getWidth () / 2, c.getHeight () / 2), p, ImageLocation.ALIGN_BEGIN, ImageLocation.ALIGN_BEGIN);
      sun_il = new ImageLocation (bg_canvas, BitmapFactory.decodeResource (context.getResources (), R.drawable.bright_sun_icon), new Rect (c.getWidth () / 2, 0, c.getWidth (), c.getHeight () / 2), p, ImageLocation.ALIGN_END, ImageLocation.ALIGN_BEGIN);
      power_line_il = new ImageLocation (bg_canvas, BitmapFactory.decodeResource (context.getResources (), R.drawable.power_line), new Rect (c.getWidth () / 2, c.getHeight () / 2, c.getWidth (), c.getHeight ()), p, ImageLocation.ALIGN_END, ImageLocation.ALIGN_END);
      counter_il = new ImageLocation (bg_canvas, BitmapFactory.decodeResource (context.getResources (), R.drawable.curr_counter), new Rect (0, solar_tracker_il.bottom (), power_line_il.left (), c.getHeight ()), p, ImageLocation.ALIGN_CENTER_SMALL, ImageLocation.ALIGN_CENTER);
      bg_image = new_bg_image;
    }

    // The wire width follows the counter image, so the wires scale with the screen.
    int lw = counter_il.width () / 4;

    p.setColor (0xFF00FF00);
    p.setStrokeWidth (lw);

    // Green wire runs down from the tracker to just above the power line's center height, then
    // across to the power line.
    c.drawLine (solar_tracker_il.centerX (), solar_tracker_il.bottom (), solar_tracker_il.centerX (), power_line_il.centerY () - lw/2, p);
    c.drawLine (solar_tracker_il.centerX () + lw/2, power_line_il.centerY (), power_line_il.left (), power_line_il.centerY (), p);

    p.setColor (0xFFFFFF00);
    // Each frame the phase drops by one here, by log10(mLux+1) on the next line and by one more
    // further down, so brighter light moves the dashes faster. Example from 15 at mLux 9999: 14,
    // then 10, then 9.
    p.setPathEffect (new DashPathEffect (new float[] {5, 10}, energy_phase--));
    energy_phase -= Math.log10 (mLux + 1);

    if (energy_phase <= 0) {
      energy_phase = 15;
    }

    c.drawLine (solar_tracker_il.centerX (), solar_tracker_il.bottom (), solar_tracker_il.centerX (), power_line_il.centerY () - lw/2, p);
    c.drawLine (solar_tracker_il.centerX () + lw/2, power_line_il.centerY (), power_line_il.left (), power_line_il.centerY (), p);

    p.setPathEffect (null);

    p.setColor (0xFF00FF00);

    // A green quarter wedge fills the corner where the vertical and horizontal wires meet.
    c.drawArc (new RectF (
        solar_tracker_il.centerX () + lw/2 - lw,
        power_line_il.centerY () - lw - lw/2,
        solar_tracker_il.centerX () + lw/2 + lw,
        power_line_il.centerY () + lw - lw/2),
      90f, 90f, true, p);



    p.setColor (0xFFFFFF00);
    p.setPathEffect (new DashPathEffect (new float[] {5, 10}, energy_phase--));

    // Two 15-degree yellow wedges rotate around that corner with the phase; at phase 9 they start
    // at 102 and 147 degrees.
    c.drawArc (new RectF (
        solar_tracker_il.centerX () + lw/2 - lw,
        power_line_il.centerY () - lw - lw/2,
        solar_tracker_il.centerX () + lw/2 + lw,
        power_line_il.centerY () + lw - lw/2),
      90 + 3 * (energy_phase - 5), 15f, true, p);

    c.drawArc (new RectF (
        solar_tracker_il.centerX () + lw/2 - lw,
        power_line_il.centerY () - lw - lw/2,
        solar_tracker_il.centerX () + lw/2 + lw,
        power_line_il.centerY () + lw - lw/2),
      135 + 3 * (energy_phase - 5), 15f, true, p);

    p.setPathEffect (null);

    // The background images are drawn after the wires, stretched to the canvas size.
    c.drawBitmap (bg_image, new Rect (0, 0, bg_image.getWidth (), bg_image.getHeight ()), new Rect (0, 0, c.getWidth (), c.getHeight ()), p);

    p.setARGB (0xFF, 200, 190, 30);
    int sad = 10;
    final int smile_speed = 1;
    // Target smile is mLux as a share of mInsol100Proc times 20, minus 2, capped at sad (10).
    // Example: mLux 750000 with 1500000 gives 8.
    int smile_tmp = (int)(mLux/mInsol100Proc*20.0f - 2*(smile_speed));
    if (smile_tmp > sad) smile_tmp = sad;
    if (smile < smile_tmp) smile += smile_speed;
    if (smile > smile_tmp) smile -= smile_speed;

    int rad = sun_il.width ();
    int height = sun_il.height ();
    // Eye radius is rad/(smile+30), so the eyes shrink slightly as the smile grows.
    c.drawCircle (c.getWidth () - rad / 2 - rad / 8, height / 2 - height / 12, rad / (smile + 30), p);
    c.drawCircle (c.getWidth () - rad / 2 + rad / 8, height / 2 - height / 12, rad / (smile + 30), p);

    // The mouth box gets shorter as smile grows; a negative smile sweeps -150 degrees to turn the
    // arc over.
    c.drawArc (
      new RectF (
          c.getWidth () - rad / 2 - rad / 8,
          height / 2,
          c.getWidth () - rad / 2 + rad / 8,
          height / 2 + height / 8 - smile * 2),
        0, (smile < 0 ? -150 : 180), false, p);

    p.setARGB (0xFF, 0, 0, 0xFF);

    // If the sun image is wider than the gap between tracker and sun, the text goes below the sun
    // to the right of the counter; otherwise it goes into that gap at the top.
    if (sun_il.width () > sun_il.left () - solar_tracker_il.right ()) {
      int tw = (c.getWidth () - counter_il.right ()) / 8;
      int tpx = counter_il.right () + tw;

      p.setTextSize (tw);
      c.drawText (Math.round (mLux) + " lx", tpx, sun_il.bottom () + tw, p);
      // At mLux equal to mInsol100Proc the power equals mPeakPower, e.g. 30000 W shown as 30.000
      // kW.
      float power = mLux * mPeakPower / mInsol100Proc;
      c.drawText (String.format ("%5.3f kW",  power / 1000.0), tpx, sun_il.bottom () + 2 * tw, p);
      // Example: 30000 W over 40 ms (4e7 ns) adds 30000*4e7/3.6e15, about 0.00033 kWh.
      long time = System.nanoTime ();
      // W times ns divided by 3.6e15 gives kWh. start_time is the time of the last frame, drawn
      // or not.
      energy += power*(time - start_time)/3.6e15;
      start_time = time;
      c.drawText (String.format ("%5.5f kWh",  energy), tpx, sun_il.bottom () + 3 * tw, p);
      c.drawText (String.format ("%5.5f kg CO\u2082",  mSavedCO2 * energy), tpx, sun_il.bottom () + 4 * tw, p);
      c.drawText (String.format ("%5.5f $",  mEnergyPrice * energy), tpx, sun_il.bottom () + 5 * tw, p);
    } else {
      // The gap is split into 11 units: the text size and left margin are one unit each, with up
      // to five lines below.
      int tw = (sun_il.left () - solar_tracker_il.right ()) / 11;
      int tpx = solar_tracker_il.right () + tw;

      p.setTextSize (tw);
      c.drawText (Math.round (mLux) + " lx", tpx, tw, p);
      float power = mLux * mPeakPower / mInsol100Proc;
      c.drawText (String.format ("%5.3f kW",  power / 1000.0), tpx, 2 * tw, p);
      long time = System.nanoTime ();
      energy += power * (time - start_time) / 3.6e15;
      start_time = time;
      c.drawText (String.format ("%5.5f kWh",  energy), tpx, 3 * tw, p);
      c.drawText (String.format ("%5.5f kg CO\u2082",  mSavedCO2 * energy), tpx, 4 * tw, p);
      c.drawText (String.format ("%5.5f $",  mEnergyPrice * energy), tpx, 5 * tw, p);
    }
  }

  /**
   * The surface callbacks do nothing; run copes with the surface coming and going because a null
   * canvas only resets start_time.
   */
  @Override
  public void surfaceChanged (SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceCreated (SurfaceHolder holder) {
  }

  @Override
  public void surfaceDestroyed (SurfaceHolder holder) {
  }
}
