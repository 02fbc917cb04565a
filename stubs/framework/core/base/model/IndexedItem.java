package framework.core.base.model;

/** Stand-in for the Cicerone navigation library (not served): a command the app defines itself. */
public interface IndexedItem extends h.a.a.b.b_2 {
}
