package h.a.a;

import android.os.Handler;
import android.os.Looper;

import h.a.a.b.b_2;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for the Cicerone navigation library (not served): the navigator holder. Commands are
 * queued on the main thread until a navigator is set, then handed to it in order.
 */
public class e_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Queue<b_2> pending = new ArrayDeque<>();
    private d_2 navigator;

    /** Sets the navigator and hands it the queued commands. */
    public void a(d_2 navigator) {
        this.navigator = navigator;
        while (navigator != null && !pending.isEmpty()) {
            navigator.a(pending.poll());
        }
    }

    /** Queues a command, from any thread; the navigator gets it on the main thread. */
    public void execute(b_2 command) {
        mainHandler.post(() -> {
            pending.add(command);
            a(navigator);
        });
    }
}
