/*
 * Checks where ImageLocation puts an image of a given size inside a fixed 200 x 200 bound drawn on
 * a 300 x 300 canvas. Each test goes through place, which returns the edges as left, top, right,
 * bottom, and compares them with edges traced by hand from the scaling and the two alignments.
 */
package org.lorrolio.pvplant;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLocationTest {
  /**
   * Left 10, top 20, right 210, bottom 220; every expected edge below is an offset from these.
   */
  private static final Rect BOUND = new Rect(10, 20, 210, 220);

  /** Places an image of w x h pixels in BOUND, 200 x 200. */
  private static int[] place(int w, int h, int alignHor, int alignVer) {
    Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
    Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    ImageLocation il = new ImageLocation(canvas, image, BOUND, new Paint(), alignHor, alignVer);
    return new int[] {il.left(), il.top(), il.right(), il.bottom()};
  }

  @Test
  public void wideImageKeepsItsRatioAndAligns() {
    // 100 x 50 scales by 2 to 200 x 100.
    assertArrayEquals(new int[] {10, 20, 210, 120},
        place(100, 50, ImageLocation.ALIGN_BEGIN, ImageLocation.ALIGN_BEGIN));
    // Centred vertically: top is 20 + (200 - 100) / 2 = 70, and bottom is 170.
    assertArrayEquals(new int[] {10, 70, 210, 170},
        place(100, 50, ImageLocation.ALIGN_CENTER, ImageLocation.ALIGN_CENTER));
    // End alignment puts the 100-pixel height against bottom 220, so top is 120.
    assertArrayEquals(new int[] {10, 120, 210, 220},
        place(100, 50, ImageLocation.ALIGN_END, ImageLocation.ALIGN_END));
  }

  @Test
  public void centerSmallHalvesUnlessTheBoundLeavesTwiceTheRoom() {
    // The square image comes out 100 wide, half the bound, and centred: left is 10 + 50 = 60 and
    // top is 20 + 50 = 70.
    assertArrayEquals(new int[] {60, 70, 160, 170},
        place(100, 100, ImageLocation.ALIGN_CENTER_SMALL, ImageLocation.ALIGN_CENTER));
    // The wide image keeps the full 200 width here, the same as with plain centring.
    assertArrayEquals(new int[] {10, 70, 210, 170},
        place(100, 50, ImageLocation.ALIGN_CENTER_SMALL, ImageLocation.ALIGN_CENTER));
  }

  @Test
  public void unknownAlignmentCollapsesItsAxis() {
    // With an unrecognised horizontal code, left and right both come out 0, while top and bottom
    // are placed as with ALIGN_BEGIN.
    assertArrayEquals(new int[] {0, 20, 0, 120}, place(100, 50, 0, ImageLocation.ALIGN_BEGIN));
    assertArrayEquals(new int[] {10, 0, 210, 0}, place(100, 50, ImageLocation.ALIGN_BEGIN, 7));
  }
}
