package ru.terrakok.cicerone;

import android.os.Handler;
import android.os.Looper;

import ru.terrakok.cicerone.commands.Command;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for the Cicerone navigation library (not served): the navigator holder. Commands are
 * queued on the main thread until a navigator is set, then handed to it in order.
 */
public class NavigatorHolder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Queue<Command> pending = new ArrayDeque<>();
    private Navigator navigator;

    /** Sets the navigator and hands it the queued commands. */
    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
        while (navigator != null && !pending.isEmpty()) {
            navigator.applyCommand(pending.poll());
        }
    }

    /** Queues a command, from any thread; the navigator gets it on the main thread. */
    public void execute(Command command) {
        mainHandler.post(() -> {
            pending.add(command);
            setNavigator(navigator);
        });
    }
}
