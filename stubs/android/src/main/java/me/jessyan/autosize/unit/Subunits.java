// Stand-in for the screen-adaptation library's extra layout units: MM sizes layouts in the mm unit.
package me.jessyan.autosize.unit;

public enum Subunits {
    /**
     * The library also has PT and IN; this stub has only these two.
     */
    NONE, MM
}
