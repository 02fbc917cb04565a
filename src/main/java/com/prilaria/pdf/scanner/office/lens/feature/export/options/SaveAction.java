/*
 * Maps the two save actions to the fixed integers 0 and 1 and back, so they can travel as plain
 * ints.
 */
package com.prilaria.pdf.scanner.office.lens.feature.export.options;

public enum SaveAction {

    SAVE(0),
    SHARE(1);

    private final int value;

    SaveAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SaveAction fromValue(int value) {
        // The int doubles as the index into values(), so only 0 and 1 pass and constant order must
        // match the codes.
        if (value < 0 || value > 1) {
            throw new RuntimeException("Invalid value");
        }
        return SaveAction.values()[value];
    }
}
