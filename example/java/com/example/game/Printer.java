package com.example.game;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the example prints: standard output, and a list that the launcher and tests can read.
 */
public final class Printer {
    /**
     * Grows for the whole run and is never cleared. Read it under the class lock.
     */
    public static final List<String> lines = new ArrayList<>();

    public static synchronized void print(String line) {
        lines.add(line);
        System.out.println(line);
    }

    /**
     * Matches by prefix against every line printed so far.
     */
    public static synchronized boolean heard(String start) {
        for (String line : lines) {
            if (line.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
