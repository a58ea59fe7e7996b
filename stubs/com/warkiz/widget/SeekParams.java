// Stand-in for the IndicatorSeekBar library, which no registry here serves (see the README).
package com.warkiz.widget;

/**
 * Handed to OnSeekChangeListener.onSeeking on each move; the app reads the bar itself, so it
 * carries nothing.
 */
public class SeekParams {
}
