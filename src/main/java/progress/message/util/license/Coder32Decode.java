package progress.message.util.license;

/**
 * The Coder32 classes provide a means of decoding a printable character
 * array into a byte array. Despite the name the encoding character set is
 * not limited to 32 characters.
 * 
 */

final class Coder32Decode
{
    public static final boolean bTraceEvents = false;
    Coder32Common common;

    Coder32Decode() {
        common = new Coder32Common();
    }

    Coder32Decode(int numbits) {
        common = new Coder32Common(numbits);
    }

    Coder32Decode(int numbits, long seed) {
        common = new Coder32Common(numbits, seed);
    }

    byte[] decode(String alpha) throws Exception
    {
        byte input[] = new byte[alpha.length()];
        alpha.getBytes(0, alpha.length(), input, 0);
        for (int i = 0; i < input.length; i++)
        {
            // A negative byte throws an index out of bounds here.
            int value = common.valueIndex[input[i]];
            if (value < 0) {
                throw new Exception("Invalid data");
            }
            input[i] = (byte)value;
        }
        return unpack(input);
    }

    private byte[] unpack(byte input[]) throws Exception
    {
        int inbytes = input.length;
        int outbytes = (inbytes * common.bits) / 8;
        if (outbytes == 0 || outbytes == ((inbytes * (common.bits - 1)) / 8)) {
            throw new Exception("Invalid data");
        }
        byte[] output = new byte[outbytes];
        byte temp = 0;
        int outindex = 0;
        int rem = 0;
        int bitsRemaining = 0;
        for (int i = 0; i < inbytes; i++)
        {
            if ((input[i] & common.notMask) != 0) {
                throw new Exception("Invalid data");
            }
            if (bitsRemaining == 0) {
                // No previous bits remaining
                temp = input[i];
            }
            else if (bitsRemaining > common.bits) {
                // too many bits remaining. complete remaining bits
                temp = (byte) ((temp << common.bits) | input[i]);
                // remove remainder from bits carried forward
                bitsRemaining = bitsRemaining - common.bits - common.shift;
            }
            else {
                // pad bits required to complete partial
                output[outindex++] = (byte) ((temp << (bitsRemaining)) | (input[i] >>> (common.bits - bitsRemaining)));
                // For remainder
                temp = input[i];
            }
            // roll over bits from byte
            bitsRemaining = (bitsRemaining + common.shift) % 8;
        }
        return output;
    }
}
