// Stand-in for the auto image slider library, which no registry here serves (see the README).
package com.smarteist.autoimageslider;

/**
 * How one slide gives way to the next; the stand-in's SliderView switches slides directly.
 */
public enum SliderAnimations {
    /**
     * The library's enum has more animations than this one.
     */
    SIMPLETRANSFORMATION
}
