/*
 * Holds a horizontal and vertical integer pair and tracks whether it changed. The update method
 * sets the changed flag only when a value differs, and the flag stays set until resetChangedState
 * clears it, so callers can poll hasChanged between resets. EMPTY is a shared 0x0 instance.
 */
package com.fensatia.sdk;

class AnySize {
    public static final AnySize EMPTY = new AnySize();

    public int horizontal;
    public int vertical;

    public boolean changed;

    public int getHorizontal() {
        return horizontal;
    }

    public int getVertical() {
        return vertical;
    }

    public boolean hasChanged() {
        return changed;
    }

    public AnySize() {
        this(0, 0);
    }

    public AnySize(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public boolean isEmpty() {
        return horizontal == 0 && vertical == 0;
    }

    public void update(int horizontal, int vertical) {
        if (this.horizontal != horizontal || this.vertical != vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
            this.changed = true;
        }
    }

    public void resetChangedState() {
        this.changed = false;
    }

}
