package com.prilaria.pdf.scanner.office.lens.injection;

import ru.terrakok.cicerone.commands.Command;

/**
 * Nothing in this class assigns index, so getIndex returns the default 0.
 */
public class IndexHolder implements Command {

    private int index;

    public int getIndex() {
        return index;
    }
}
