package org.lorrolio.pvplant;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Starts the app under Robolectric, its host here, and writes what its screen shows to
 * target/screen.png: mvn test -Dtest=Screen -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Screen {
  @Test
  public void start() throws Exception {
    SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.SENSOR_SERVICE);
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
    PV_PlantActivity activity = Robolectric.buildActivity(PV_PlantActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    Sensor light = sensors.getDefaultSensor(Sensor.TYPE_LIGHT);
    shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(light, new float[] {20000}).build());

    // The surface's own thread gets no canvas here, so the frame is drawn as the surface would.
    MySurfaceView view = activity.findViewById(R.id.my_surfview);
    Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.myDraw(new Canvas(frame));
    try (OutputStream out = new FileOutputStream("target/screen.png")) {
      frame.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
