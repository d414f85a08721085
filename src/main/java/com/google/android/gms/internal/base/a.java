package com.google.android.gms.internal.base;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class a {

  /**
   * @param canvas canvas to mutate
   * @param rect   rect to clip out
   * @see android.graphics.Canvas#clipOutRect(RectF)
   */
  public static void f(Canvas canvas, RectF rect) {
    // Canvas.clipOutRect exists only from API level 26 onward.
    canvas.clipOutRect(rect);
  }

}
