package progress.message.util.license;

/*
 * A simple linear congruential random number generator with an 18-bit state,
 * returning up to 16 bits per call.
 * WARNING! - This is *NOT* cryptographically strong!
 *
 */

class Random16
{
    private long seed;
    private static final long multiplier = 845431L;
    private static final long increment = 11;
    private static final long base = 18L;
    private static final long mask = 0x3FFFFL;
    public static final boolean bTraceEvents = false;

    Random16(long s)
    {
        setSeed(s);
    }

    synchronized void setSeed(long s)
    {
        seed = (long) (((s * multiplier) + increment) & mask);
    }

    private synchronized int next(int bits)
    {
        seed = (long) (((seed * multiplier) + increment) & mask);
        return (int) (seed >>> (int) (base - bits));
    }

    int next16()
    {
        return next(16);
    }
}
