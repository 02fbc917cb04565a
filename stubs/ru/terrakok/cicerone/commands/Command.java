package ru.terrakok.cicerone.commands;

/** Stand-in for the Cicerone navigation library (not served): a navigation command. */
public interface Command {
}
