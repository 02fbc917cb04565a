/*
 * A Cicerone navigation command carrying only a string resource id; CloudSyncNavigator turns it
 * into a short toast.
 */
package com.prilaria.pdf.scanner.office.lens.injection;

import ru.terrakok.cicerone.commands.Command;

/**
 * A navigation command that shows the string resource messageRes. Nothing in this class assigns
 * messageRes, so getMessageRes returns the default 0.
 */
public class ShowMessageCommand implements Command {

    private int messageRes;

    public int getMessageRes() {
        return messageRes;
    }
}
