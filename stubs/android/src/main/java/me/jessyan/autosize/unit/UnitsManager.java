// Stand-in for the screen-adaptation library's unit settings: which units are scaled (taken and dropped).
package me.jessyan.autosize.unit;

public class UnitsManager {
    /**
     * Every setter here drops its argument, while the library keeps it and scales layouts by it.
     */
    public UnitsManager setSupportDP(boolean supportDP) {
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits subunits) {
        return this;
    }
}
