package unnamed;

/**
 * Stand-in for MPAndroidChart's line data-set type (what LineDataSet is and LineData holds), which
 * no registry serves.
 */
public interface ILineDataSet {
}
