package unnamed;

/**
 * Stand-in for MPAndroidChart's PercentFormatter, which no registry serves: it formats the pie's
 * value texts as percents. Nothing is drawn, so it formats nothing.
 */
public class PercentFormatter {
}
