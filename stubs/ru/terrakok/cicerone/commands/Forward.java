package ru.terrakok.cicerone.commands;

/** Stand-in for the Cicerone navigation library (not served): "go forward to a screen". */
public class Forward implements Command {
    private final String screenKey;
    private final Object transitionData;

    public Forward(String screenKey, Object transitionData) {
        this.screenKey = screenKey;
        this.transitionData = transitionData;
    }

    /** The screen's key. */
    public String getScreenKey() {
        return screenKey;
    }

    /** The data handed to the screen. */
    public Object getTransitionData() {
        return transitionData;
    }
}
