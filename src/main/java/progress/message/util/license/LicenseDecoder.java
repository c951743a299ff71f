/*
 * Checks a license password against a version string and exposes the product, count and serial
 * numbers packed inside it. init decodes the lower-cased password with Coder32Decode at 5 bits per
 * character and splits the 9 bytes into product, checksum, count and serial parts. It XORs each
 * part with a Random16 stream seeded by the parsed version. It then compares the stored checksum
 * with one computed over product, count and serial. Any failure becomes a single exception naming
 * the password. main is a command-line wrapper taking -v and -w.
 */
package progress.message.util.license;

/** Verify license codes
 *
 */

public final class LicenseDecoder
{
    public static final boolean bTraceEvents = false;

    int product = 0;
    int serial = 0;
    int count = 0;

    /**
     * Throws unless the password decodes and passes the checksum for this version, so a
     * constructed object holds only checked values.
     */
    public LicenseDecoder(String version, String password) throws Exception
    {
        init(version, password);
    }

    public final int getProduct()
    {
        return product;
    }

    public final int getSerial()
    {
        return serial;
    }

    public final int getCount()
    {
        return count;
    }

    /**
     * synchronized stops overlapping calls on one instance from interleaving writes to the three
     * fields.
     */
    synchronized void init(String version, String password) throws Exception
    {
        try
        {
            // The version seeds the XOR stream, so 7.5 gives seed 75. A password for another
            // version gets a different stream and normally fails the checksum.
            int versionCode = LicenseCommon.parseVersion(version);
            Coder32Decode decoder = new Coder32Decode(5);
            // Passwords are decoded in lower case.
            byte[] result = decoder.decode(password.toLowerCase());
            // At 5 bits per character, 15 characters give 9 bytes (15*5/8). 14 or 16 characters
            // give 8 or 10 bytes and are rejected here.
            if (result.length != 9)
                throw new Exception(("password length error") + result.length);
            int offset = 0;
            byte[] productBytes = new byte[2]; //16 bits
            // result is larger than every part, so each copyPart reads target.length bytes from
            // result at offset. The offsets run 0, 2, 3, 5, ending at 9.
            LicenseCommon.copyPart(result, productBytes, offset);
            offset += productBytes.length;
            byte[] checksumBytes = new byte[1]; // 8 bits
            LicenseCommon.copyPart(result, checksumBytes, offset);
            offset += checksumBytes.length;
            byte[] countBytes = new byte[2];
            LicenseCommon.copyPart(result, countBytes, offset);
            offset += countBytes.length;
            byte[] serialBytes = new byte[4];
            LicenseCommon.copyPart(result, serialBytes, offset);
            offset += serialBytes.length;
            // One generator serves all four parts in this fixed order: product takes stream values
            // 1-2, checksum 3, count 4-5 and serial 6-9. Reordering these calls changes every
            // field.
            Random16 random = new Random16(versionCode);
            LicenseCommon.xorWithRandom(productBytes, random);
            LicenseCommon.xorWithRandom(checksumBytes, random);
            LicenseCommon.xorWithRandom(countBytes, random);
            LicenseCommon.xorWithRandom(serialBytes, random);
            // Verify checksum
            byte computedChecksum = LicenseCommon.checksum8(productBytes, (byte)0);
            computedChecksum = LicenseCommon.checksum8(countBytes, computedChecksum);
            computedChecksum = LicenseCommon.checksum8(serialBytes, computedChecksum);
            // Only the low 8 bits are compared, both as signed bytes.
            if ((byte) LicenseCommon.toLong(checksumBytes) != computedChecksum)
            {
                throw new Exception("CRC error");
            }
            count = (int) LicenseCommon.toLong(countBytes);
            product = (int) LicenseCommon.toLong(productBytes);
            // Four bytes fill the whole int, so a serial with the top bit set comes out negative.
            serial = (int) LicenseCommon.toLong(serialBytes);
        }
        catch (Exception e)
        {
            // Every failure, including decode, length and checksum errors and a null version, is
            // replaced by this one message, without the original cause.
            throw new Exception(("password is not valid for control code") + " " + password);
        }
    }

    public static void main(String[] args) throws Exception
    {
        String version = null;
        String password = null;
        try
        {
            int i = 0;
            while (true)
            {
                try
                {
                    // Options are read until args runs out. The ArrayIndexOutOfBoundsException
                    // from args[i++] is the loop's only exit, so a final flag without a value also
                    // ends parsing there.
                    String opt = ((args[i++]).toLowerCase());
                    if (opt.equals("-v"))
                    {
                        version = args[i++];
                    }
                    else if (opt.equals("-w"))
                    {
                        password = args[i++];
                    }
                    else
                    {
                        // Unknown options are reported and skipped, and the argument after one is
                        // read as the next option.
                        System.out.println("WARNING\t" + "Unknown option: " + opt);
                    }
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    break;
                }
            }
            LicenseDecoder dog = null;
            // A missing -v or -w passes null and fails in init, which leads to the stack trace and
            // usage text below.
            dog = new LicenseDecoder(version, password);
            System.out.println("LicenseDecoder" + " Product: " + "\"" + dog.getProduct() + "\"");
            System.out.println("LicenseDecoder" + " Count: " + "\"" + dog.getCount() + "\"");
            System.out.println("LicenseDecoder" + " Serial: " + "\"" + dog.getSerial() + "\"\n"); 
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
            System.out.println("\nUSAGE: " + "java LicenseDecoder -w <cc> -v <version> \n");
        }
    }
}
