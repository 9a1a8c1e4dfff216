/*
 * Stand-in for the APICloud engine: the JS return value of a sync method.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {

    private final Object value;

    public ModuleResult(boolean value) {
        this.value = value;
    }

    public ModuleResult(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
