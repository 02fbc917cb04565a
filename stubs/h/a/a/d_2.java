package h.a.a;

import h.a.a.b.b_2;

/** Stand-in for the Cicerone navigation library (not served): carries out navigation commands. */
public interface d_2 {
    void a(b_2 command);
}
