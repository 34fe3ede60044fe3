/*
 * Maps animation time to progress by straight lines between evenly spaced sample values. The
 * values array needs at least two entries.
 */
package unnamed;

import android.view.animation.Interpolator;

abstract class PiecewiseInterpolator
  implements Interpolator {
  private final float[] values;
  private final float step;

  public PiecewiseInterpolator(float[] values) {
    this.values = values;
    this.step = (1.0F / (this.values.length - 1));
  }

  /**
   * Inputs at or beyond either end return exactly 0 or 1 without reading the table.
   */
  public float getInterpolation(float input) {
    if (input >= 1.0F)
      return 1.0F;
    if (input <= 0.0F) {
      return 0.0F;
    }

    // Segment index, capped at length minus two so position + 1 stays in bounds even if float
    // rounding pushes the product up. For example, with five values the step is 0.25: input 0.6
    // gives position 2 and local fraction 0.4, so the result is values[2] + 0.4 * (values[3] -
    // values[2]).
    int position = Math.min((int)((this.values.length - 1) * input), this.values.length - 2);

    float quantized = position * this.step;
    input = (input - quantized) / this.step;

    return input * (this.values[(position + 1)] - this.values[position]) + this.values[position];
  }
}
