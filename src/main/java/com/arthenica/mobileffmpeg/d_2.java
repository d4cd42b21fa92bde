package com.arthenica.mobileffmpeg;

/**
 * Keeps the Level and String given at construction; both are final.
 */
public class d_2 {

    private final Level a;
    private final String b;

    public d_2(Level a, String b) {
        this.a = a;
        this.b = b;
    }
}
