package progress.message.util.license;

/**
 * The Coder32 classes provide a means of decoding a printable character
 * array into a byte array. Despite the name the encoding character set is
 * not limited to 32 characters.
 * 
 */
 
final class Coder32Common  
{
    public static final boolean bTraceEvents = false;
    static final long SEED = 19500624L;
    static final int DEFAULT_BITS = 6;
    int bits;
    int size;
    int mask;
    int notMask;
    int shift;
    char decodeTable[] = null;
    int valueIndex[];

    Coder32Common() {
        this(6, 19500624L);
    }

    Coder32Common(int numbits) {
        this(numbits, 19500624L);
    }

    Coder32Common(int numbits, long seed) {
        valueIndex = new int[256];
        bits = numbits; // bits per character
        size = 1 << this.bits; // number of code characters
        mask = size - 1;
        notMask = ~mask;
        shift = 8 - bits;
        char temp[] = "0123456789abcdefghjkmnpqrstuvwxyzoABCDEFGHJKLMNPQRSTUVWXYZ#+-$#=".substring(0, size).toCharArray();
        int decodeLetters[] = new int[temp.length];
        Random16 random = new Random16(seed);
        // Pair each character (low 16 bits) with a pseudo-random sort key (high bits)
        for (int i = 0; i < decodeLetters.length; i++)
        {
            decodeLetters[i] = ((random.next16() & 0xFFF) << 16) | temp[i];
        }
        // Selection sort by key, which shuffles the characters
        for (int i = 0; i < decodeLetters.length - 1; i++)
        {
            int lowest = i;
            int lowval = decodeLetters[i];
            for (int j = decodeLetters.length - 1; j > i; j--)
            {
                if (lowval > decodeLetters[j])
                {
                    lowval = decodeLetters[j];
                    lowest = j;
                }
            }
            if (lowest != i) {
                decodeLetters[i] ^= decodeLetters[lowest]; // XOR swap
                decodeLetters[lowest] ^= decodeLetters[i];
                decodeLetters[i] ^= decodeLetters[lowest];
            }
        }
        decodeTable = new char[temp.length];
        for (int i = 0; i < decodeTable.length; i++)
        {
            decodeTable[i] = (char)(decodeLetters[i] & 0xffff);
        }
        for (int i = 0; i < 256; i++) {
            valueIndex[i] = -1;
        }
        for (int i = 0; i < decodeTable.length; i++) {
            valueIndex[decodeTable[i]] = i;
        }
    }

}
