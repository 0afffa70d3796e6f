/*
 * Scales a bitmap to fit inside a bound while keeping its aspect ratio, places it by a horizontal
 * and a vertical alignment, and draws it straight away in the constructor. It keeps the resulting
 * rectangle so callers can lay out further items next to the image and hit-test against it through
 * the accessors.
 */
package org.lorrolio.pvplant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageLocation {
  private Rect img_rect = new Rect();

  /**
   * Alignment codes used for both axes; ALIGN_CENTER_SMALL centers like ALIGN_CENTER but may also
   * halve the image size.
   */
  public static final int ALIGN_BEGIN = 1;
  public static final int ALIGN_CENTER = 2;
  public static final int ALIGN_CENTER_SMALL = 3;
  public static final int ALIGN_END = 4;

  public ImageLocation (
    Canvas canvas,
    Bitmap im,
    Rect bound,
    Paint p,
    int align_hor,
    int align_ver
  ) {
    // Determinér alignment i x og y retning

    Rect source_rect = new Rect (0, 0, im.getWidth(), im.getHeight());

    // Beregn hvor stort billedet vil blive udfra scaling fra bound (ratio bevares)
    float scale_x = (float) bound.width() / (float) source_rect.width();
    float scale_y = (float) bound.height() / (float) source_rect.height();
    // The smaller factor makes the image fit in both directions, e.g. a 200x100 image in a 400x300
    // bound gives scale_x 2, scale_y 3, scale 2, so the image becomes 400x200.
    float scale = Math.min(scale_x, scale_y);

    // If either axis asks for the small variant and the bound is not strongly elongated (the
    // larger factor is under twice the smaller), the image is halved; in the example above 3/2 =
    // 1.5, so scale becomes 1 and the image 200x100.
    if (align_hor == ALIGN_CENTER_SMALL || align_ver == ALIGN_CENTER_SMALL) {
      float big_scale = Math.max(scale_x, scale_y);
      if (big_scale / scale < 2) scale = scale / 2;
    }

    int img_w = (int) (scale * source_rect.width());
    int img_h = (int) (scale * source_rect.height());

    int left;
    int right;
    int top;
    int bottom;

    switch (align_hor) {
      case ALIGN_BEGIN:
        left = bound.left;
        right = left + img_w;
        break;
      case ALIGN_CENTER:
      case ALIGN_CENTER_SMALL:
        left = bound.centerX() - img_w / 2;
        right = bound.centerX() + img_w / 2;
        break;
      case ALIGN_END:
        right = bound.right;
        left = right - img_w;
        break;
      // An unknown alignment value collapses that axis to zero at the origin.
      default:
        left = 0;
        right = 0;
    }

    switch (align_ver) {
      case ALIGN_BEGIN:
        top = bound.top;
        bottom = top + img_h;
        break;
      case ALIGN_CENTER:
      case ALIGN_CENTER_SMALL:
        top = bound.centerY() - img_h / 2;
        bottom = bound.centerY() + img_h / 2;
        break;
      case ALIGN_END:
        bottom = bound.bottom;
        top = bottom - img_h;
        break;
      default:
        top = 0;
        bottom = 0;
    }

    img_rect.set (left, top, right, bottom);
    canvas.drawBitmap (im, source_rect, img_rect, p);
  }

  final public int centerX () {return img_rect.centerX ();}
  final public int centerY () {return img_rect.centerY ();}
  final public int height () {return img_rect.height ();}
  final public int width () {return img_rect.width ();}
  final public int left () {return img_rect.left;}
  final public int right () {return img_rect.right;}
  final public int top () {return img_rect.top;}
  final public int bottom () {return img_rect.bottom;}
}
