/*
 * Adds an inclusive nextInt(min, max) to Random. For example, (3, 5) calls nextInt(3) + 3, which
 * yields 3, 4 or 5.
 */
package ru.GallaLix.FunnyLib.util;

import java.util.Random;

public class RandomUtils extends Random {
    public int nextInt(int min, int max) {
        return min == max ? max : nextInt((max - min) + 1) + min;
    }
}
