package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

/** Stand-in for the Cicerone navigation library (not served): carries out navigation commands. */
public interface Navigator {
    void applyCommand(Command command);
}
