/*
 * Byte helpers used to turn decoded license bytes into numbers. They cover a keystream XOR driven
 * by Random16, a bounded array copy, an additive 8-bit checksum, and little-endian conversion to
 * and from long. There are also decimal and hex dumps, and a version parser whose result seeds
 * Random16. The field lengths add up to PASSWORD_LENGTH, matching the 2, 1, 2 and 4 byte parts
 * that LicenseDecoder cuts from its 9-byte result.
 */
package progress.message.util.license;

/**
 * Shared helpers for license code decoding
 */

final class LicenseCommon
{
    static final int PASSWORD_LENGTH = 9;
    static final int SERIAL_LENGTH = 4;
    static final int COUNT_LENGTH = 2;
    static final int PRODUCT_LENGTH = 2;
    static final int CHECKSUM_LENGTH = 1;
    static final boolean TRACE = false;

    /**
     * Consumes one next16 value per byte and XORs in its low 8 bits. The order of calls on a
     * shared generator therefore decides which values each array receives.
     */
    static void xorWithRandom(byte[] xorbytes, Random16 random)
    {
        for (int i = 0; i < xorbytes.length; i++)
        {
            int rand = random.next16();
            xorbytes[i] = (byte) (xorbytes[i] ^ (byte) (rand & 0xFF));
        }
    }

    // Short hand for System.arraycopy -- Improve readability
    static void copyPart(byte[] source, byte[] target, int offset)
    {
        int srcPos = 0;
        int dstPos = offset;
        int len = source.length;
        // When source is larger than target, offset applies to the source side. target.length
        // bytes are then read from source starting at offset into target[0..]; for example, a
        // 9-byte source and 2-byte target at offset 2 copies source[2..3]. Otherwise, the whole
        // source is written into target starting at offset.
        if (len > target.length)
        {
            srcPos = offset;
            dstPos = 0;
            len = target.length;
        }
        System.arraycopy(source, srcPos, target, dstPos, len);
    }

    // Derive checksum value, continuing from basevalue
    static byte checksum8(byte[] bytes, byte basevalue)
    {
        byte checksum = basevalue;
        // Adds each byte and its index, last to first, with byte wraparound. For example, {1,2}
        // from base 0 gives 2+1+1+0 = 4.
        for (int i = bytes.length - 1; i >= 0; i--)
        {
            checksum += bytes[i];
            checksum += i;
        }
        return checksum;
    }

    // Simple methods to read & write little-endian bytes
    // as long and as decimal & hex string
    static long toLong(byte[] bytes)
    {
        long value = 0;
        for (int i = bytes.length - 1; i >= 0; i--)
        {
            // Index 0 is least significant, so {0x34,0x12} gives 0x1234. The & 0xFF stops negative
            // bytes from sign-extending.
            value = (value << 8) + (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * Writes the low size bytes of value, least significant first; higher bytes are dropped.
     */
    static byte[] fromLong(long value, int size)
    {
        byte result[] = new byte[size];
        for (int i = 0; i < size; i++)
        {
            result[i] = (byte) (value & 0xFF);
            value = value >>> 8;
        }
        return result;
    }

    static String toDecimalString(byte[] bytes)
    {
        String value = "";
        if (bytes == null)
            return value;
        int length = bytes.length;
        if (length == 0)
            return value;
        for (int i=0; i<length; i++)
        {
            // Bytes are printed unsigned, so {-1, 2} gives "255, 2".
            value += (bytes[i] & 0xFF);
            if (i < length-1)
                value += ", ";
        }
        return value;
    }

    static String toHexString(byte[] bytes)
    {
        String value = "";
        if (bytes == null)
            return value;
        int length = bytes.length;
        if (length == 0)
            return value;
        for (int i=0; i<length; i++)
        {
            int x = bytes[i] & 0xFF;
            String s = Integer.toString(x, 16);
            // Values under 16 are padded to two digits, so each byte gives exactly two hex
            // characters with no separator.
            if (x < 16)
                value += "0" + Integer.toString(x, 16);
            else
                value += Integer.toString(x, 16);
        }
        return value;
    }

    static int parseVersion(String version) throws Exception
    {
        if (version == null)
            throw new Exception("Version is mandatory");
        int x;
        int len = version.length();
        // Scans back to the last digit, cuts off any trailing text, and scales by ten; for
        // example, 7.5b gives 75. A string with no digit leaves x at -1, so substring throws.
        for (x = len-1; x >= 0; x--)
        {
            if (Character.isDigit(version.charAt(x))) 
            {
                x++;
                break;
            }
        }
        return(int)(10 * Float.valueOf(version.substring(0, x)).floatValue());
    }
}
