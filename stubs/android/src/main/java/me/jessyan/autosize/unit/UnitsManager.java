// Stand-in for the screen-adaptation library's unit settings: which units are scaled.
package me.jessyan.autosize.unit;

public class UnitsManager {
    private boolean supportDP = true;
    private boolean supportSP = true;
    private Subunits supportSubunits = Subunits.NONE;

    public UnitsManager setSupportDP(boolean supportDP) {
        this.supportDP = supportDP;
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        this.supportSP = supportSP;
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits subunits) {
        this.supportSubunits = subunits == null ? Subunits.NONE : subunits;
        return this;
    }

    public boolean isSupportDP() { return supportDP; }

    public boolean isSupportSP() { return supportSP; }

    public Subunits getSupportSubunits() { return supportSubunits; }
}
