package unnamed;

/**
 * Stand-in for achartengine's PointStyle, which no registry serves: how a series marks its points.
 */
public enum PointShape {
    CIRCLE, DIAMOND
}
