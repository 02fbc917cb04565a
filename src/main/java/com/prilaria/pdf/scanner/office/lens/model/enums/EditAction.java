/*
 * Names four edit actions, NONE among them, with no extra data attached.
 */
package com.prilaria.pdf.scanner.office.lens.model.enums;

public enum EditAction {
    NONE, RESIZE, MOVE, ROTATE
}
