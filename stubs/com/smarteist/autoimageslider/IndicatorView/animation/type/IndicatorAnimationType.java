// Stand-in for the auto image slider library, which no registry here serves (see the README).
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/**
 * How the indicator moves between dots; the stand-in's SliderView draws plain dots for each.
 */
public enum IndicatorAnimationType {
    /**
     * The library's enum has more types than WORM.
     */
    WORM
}
