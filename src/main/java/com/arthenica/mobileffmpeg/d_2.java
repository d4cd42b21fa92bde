package com.arthenica.mobileffmpeg;

/**
 * Keeps the b_2 and String given at construction; both are final.
 */
public class d_2 {

    private final b_2 a;
    private final String b;

    public d_2(b_2 a, String b) {
        this.a = a;
        this.b = b;
    }
}
