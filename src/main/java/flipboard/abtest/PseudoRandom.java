/*
 * Hashes a test number and a seed together into a fixed bucket, then answers range questions about
 * that bucket. Nothing is stored, so the same inputs give the same answer on every call and every
 * run.
 */
package flipboard.abtest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stable per-user draws for experiments and sampling: a test number and a user's seed (affinity,
 * device id) always fall in the same bucket, and different tests split users independently.
 */
public class PseudoRandom {
    /** The bucket, 1 to range, of the seed in the test. */
    static int bucket(int testId, String seed, int range) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((testId + ":" + seed).getBytes(StandardCharsets.UTF_8));
            // The first four digest bytes form an unsigned 32-bit value, 0 to 4294967295. It is
            // held in a long so it is never negative, and masking each byte with 0xFF stops sign
            // extension.
            long v = ((d[0] & 0xFFL) << 24) | ((d[1] & 0xFFL) << 16) | ((d[2] & 0xFFL) << 8) | (d[3] & 0xFFL);
            // The remainder 0..range-1 is shifted to 1..range. A range of zero would divide by
            // zero, which isInRange rules out before calling.
            return (int) (v % range) + 1;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the seed's bucket of 1..range lies in lower..upper (both included); never for no seed. */
    public static boolean isInRange(int testId, String seed, int range, int lower, int upper) {
        if (seed == null || range <= 0) {
            return false;
        }
        int b = bucket(testId, seed, range);
        return b >= lower && b <= upper;
    }

    /** Whether the seed is among {@code chance} of {@code range} buckets, counted from {@code first}. */
    public static boolean isSelected(int testId, String seed, int range, int first, int chance) {
        // For example, first 11 and chance 10 test buckets 11..20. A chance of 0 gives upper below
        // lower, so nothing matches.
        return isInRange(testId, seed, range, first, first + chance - 1);
    }
}
