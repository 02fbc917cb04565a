package h.a.a.b;

/** Stand-in for the Cicerone navigation library (not served): a navigation command. */
public interface b_2 {
}
