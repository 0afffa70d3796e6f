package org.lorrolio.pvplant;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySurfaceViewTest {
  @Test
  public void hitTestNeedsAFrameAndTakesTheFirstMatch() throws Exception {
    MySurfaceView view = new MySurfaceView(RuntimeEnvironment.getApplication(), null);
    assertEquals(-1, view.getObjIDfromXY(100, 100));

    // On 400 x 400 the tracker is 0..200 square, the sun 200..400 beside it, the power line
    // 200..400 under the sun and the counter 50..150 square under the tracker.
    // A tap while the frame builds its images, here at each getWidth, finds nothing yet.
    view.myDraw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
      @Override
      public int getWidth() {
        assertEquals(-1, view.getObjIDfromXY(10, 390));
        return super.getWidth();
      }
    });
    assertEquals(0, view.getObjIDfromXY(200, 100)); // edge shared with the sun
    assertEquals(1, view.getObjIDfromXY(300, 200)); // edge shared with the power line
    assertEquals(2, view.getObjIDfromXY(150, 300));
    assertEquals(3, view.getObjIDfromXY(300, 300));
    assertEquals(-1, view.getObjIDfromXY(10, 390));
  }
}
