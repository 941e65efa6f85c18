/*
 * Runs a timed splash screen that unpacks a protected resource blob before the game starts. The
 * constructor derives a 16-byte key from two decoded strings and decrypts `data`: SHA-1 of a salt
 * plus the key seeds RC4, and a trailing SHA-1 digest verifies the result. It then fills
 * `decodedStrings` with 32-bit values from the plaintext and builds `cachedImage` from the bytes
 * after offset 80. `run` repaints at a fixed frame interval until `elapsed` reaches
 * `durationLimit`, then increments `decodeIndex` and calls the `GameMidlet` start methods. While
 * `decodeIndex` is 0, `now`, `openResource` and `getCurrentScreen` return neutral values and
 * `paint` decodes one `decodedStrings` entry per frame.
 */
package unnamed;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas
     extends Canvas
     implements Runnable
{

    private Player player;

    public byte status;

    public byte[] buffer;

    private long startTime;

    private long lastTime;

    /**
     * Result of the most recent `handleKey` call; other keys leave it unchanged.
     */
    public boolean keyAccepted;

    /**
     * Selects which key pair `handleKey` accepts, from 0 to 3.
     */
    public byte fireMode;

    private static String[] decodedStrings;

    /**
     * Holds the encrypted blob until `initResources` replaces it with the plaintext, then releases
     * it.
     */
    private static byte[] data;

    /**
     * Counts entries of `decodedStrings` already passed through `decodeString` by `paint`, capped
     * at 20.
     */
    private int pendingCount = 0;

    private int frameInterval;
    private long durationLimit;
    /**
     * Splash time in milliseconds, counted in whole frames; static, so the integrity checks can
     * subtract it after the splash ends.
     */
    private static long elapsed;

    private static MIDlet midlet;

    private Image cachedImage;

    /**
     * The first byte of the blob must equal this value, or `decryptData` rejects it.
     */
    private byte magic = (byte) 2;

    private final byte[] rc4State = new byte[256];

    /**
     * `lineCount` and `lineWidth` are the RC4 i and j indices; they persist between `rc4Process`
     * calls so the keystream continues.
     */
    private int lineCount;

    private int lineWidth;

    /**
     * `digestA`, `columnCount`, `digestC`, `digestD` and `digestE` are the five SHA-1 chaining
     * words.
     */
    private int digestA;

    private int columnCount;

    private int digestC;

    private int digestD;

    private int digestE;

    /**
     * Counts hashed bits, adding 512 per compressed block.
     */
    private long byteCount;

    private int bufferedCount;

    private byte[] block;

    private int[] packedOffsets;

    /**
     * Stays 0 during the splash and becomes 1 once `run` finishes; several public methods return
     * neutral values until then.
     */
    private static int decodeIndex;

    private static int expectedCheck0 = -1480140048;

    private static long expectedCheck9 = -2125584492L;

    private static long expectedCheck19 = -380046988L;

    /**
     * Accepts a key only when it arrives within 300 ms of the previous call and matches
     * `fireMode`. Before the splash ends `now` returns 0, so the gap is 0 and the timing test
     * always passes. Each mode takes two codes, for example mode 0 takes 16 or 4112 (16 with bit
     * 4096 added).
     */
    public final void handleKey( int key )
    {
        startTime = lastTime;
        Object o = null;
        long l = 0L;
        Object o1 = null;
        lastTime = now();
        if ( lastTime - startTime > 300L )
        {
            keyAccepted = false;
            return;
        }
        switch ( key )
        {
        default:
            break;

        case 16: // '\020'
        case 4112:
            if ( fireMode != 0 )
            {
                keyAccepted = false;
                return;
            }
            keyAccepted = true;
            return;

        case 64: // '@'
        case 8256:
            if ( fireMode != 1 )
            {
                keyAccepted = false;
                return;
            }
            keyAccepted = true;
            return;

        case 4: // '\004'
        case 1028:
            if ( fireMode != 2 )
            {
                keyAccepted = false;
                return;
            }
            keyAccepted = true;
            return;

        case 256:
        case 2304:
            if ( fireMode != 3 )
            {
                keyAccepted = false;
                return;
            }
            keyAccepted = true;
            return;
        }
    }

    /**
     * RC4 key scheduling. The key repeats cyclically through `k % length`, so an empty key throws
     * `ArithmeticException`. Resetting i and j here makes `rc4Process` start a fresh keystream.
     */
    private void initRc4( byte abyte0[] )
    {
        for ( int i = 0; i < 256; i++ )
            rc4State[i] = (byte) i;

        int j = 0;
        for ( int k = 0; k < 256; k++ )
        {
            // `&` binds looser than `+`, so the whole sum, including the sign-extended state
            // bytes, is masked to 0..255.
            j = j + rc4State[k] + abyte0[k % abyte0.length] & 0xff;
            byte byte0 = rc4State[k];
            rc4State[k] = rc4State[j];
            rc4State[j] = byte0;
        }

        lineCount = 0;
        lineWidth = 0;
    }

    /**
     * Folds the bytes from last to first as `i = i*147 ^ b`, starting at 147, with bytes
     * sign-extended. For "A" (65): 147*147 = 21609, and 21609 ^ 65 = 21544. An empty string
     * returns 147. `getBytes` uses the platform default charset.
     */
    private static final int hashString( String s )
    {
        byte[] abyte0 = s.getBytes();
        int i = 147;
        try
        {
            for ( int j = abyte0.length; j > 0;  )
            {
                j--;
                i = i * 147 ^ abyte0[j];
            }

        }
        catch ( Exception _ex )
        {
        }
        return i;
    }

    /**
     * Returns 0 until the splash has finished.
     */
    public static long now()
    {
        if ( decodeIndex >= 1 )
            return System.currentTimeMillis();
        else
            return 0L;
    }

    /**
     * With no class given, a leading "/" is added so the lookup through String's class is
     * absolute. Returns null during the splash.
     */
    public static InputStream openResource( Class class1, String s )
    {
        if ( decodeIndex >= 1 )
        {
            return class1 != null ? class1.getResourceAsStream( s ) : !s
                    .startsWith( "/" ) ? "".getClass().getResourceAsStream( (new StringBuffer()).append( "/" ).append( s ).toString() ) : ""
                    .getClass().getResourceAsStream( s );
        }
        else
        {
            return null;
        }
    }

    /**
     * Each char becomes `(c - 1) ^ index`, because `-` binds tighter than `^`. For example, 'b'
     * (98) at index 2 gives 97 ^ 2 = 99, which is 'c'.
     */
    private String decodeString( String s )
    {
        char[] ac = new char[s.length()];
        s.getChars( 0, s.length(), ac, 0 );
        char c = '\0';
        for ( int i = 0; i < ac.length; i++ )
            ac[i] = (char) ( ac[i] - 1 ^ c++ );

        return new String( ac );
    }

    /**
     * XORs `k` bytes of input with the RC4 keystream into the output and saves i and j back, so
     * successive calls form one continuous stream.
     */
    private void rc4Process( byte abyte0[], int i, byte abyte1[], int j, int k )
    {
        int l = lineCount;
        int i1 = lineWidth;
        for ( int j1 = 0; j1 < k; j1++ )
        {
            l = l + 1 & 0xff;
            i1 = i1 + rc4State[l] & 0xff;
            byte byte0 = rc4State[l];
            rc4State[l] = rc4State[i1];
            rc4State[i1] = byte0;
            abyte1[j + j1] = (byte) ( abyte0[i + j1] ^ rc4State[rc4State[l] + rc4State[i1] & 0xff] );
        }

        lineCount = l;
        lineWidth = i1;
    }

    /**
     * Loads the SHA-1 initial values and allocates fresh block and schedule buffers.
     * `finishDigest` drops these buffers, so this must run before every new digest.
     */
    private final void resetDigest()
    {
        digestA = 1732584193;
        columnCount = -271733879;
        digestC = -1732584194;
        digestD = 271733878;
        digestE = 0;
        byteCount = 0L;
        bufferedCount = 0;
        digestE = -1009589776;
        block = new byte[64];
        packedOffsets = new int[80];
    }

    /**
     * Stores `j` big-endian at `i`..`i+3`.
     */
    private static void writeInt( byte abyte0[], int i, int j )
    {
        abyte0[i] = (byte) ( j >>> 24 );
        abyte0[i + 1] = (byte) ( j >>> 16 );
        abyte0[i + 2] = (byte) ( j >>> 8 );
        abyte0[i + 3] = (byte) j;
    }

    /**
     * SHA-1 compression of 64 bytes at offset `i`. It expands 16 big-endian words into 80 with a
     * one-bit left rotate, runs four 20-round stages, each with its own function and constant, and
     * adds the result into the chaining words.
     */
    private void processBlock( byte abyte0[], int i )
    {
        int ai[] = packedOffsets;
        int k;
        for ( k = 0; k < 16; k++ )
        {
            ai[k] = abyte0[i] << 24 | ( abyte0[i + 1] & 0xff ) << 16 | ( abyte0[i + 2] & 0xff ) << 8 | abyte0[i + 3] & 0xff;
            i += 4;
        }

        for ( int l = 16; l < 80; l++ )
        {
            k = ai[l - 3] ^ ai[l - 8] ^ ai[l - 14] ^ ai[l - 16];
            ai[l] = k << 1 | k >>> 31;
        }

        int i1 = digestA;
        int j1 = columnCount;
        int k1 = digestC;
        int l1 = digestD;
        int i2 = digestE;
        int j2;
        for ( j2 = 0; j2 < 20; j2++ )
        {
            int k2 = ( i1 << 5 | i1 >>> 27 ) + ( j1 & k1 | ~j1 & l1 ) + i2 +
                    ai[j2] + 0x5a827999;
            i2 = l1;
            l1 = k1;
            k1 = j1 << 30 | j1 >>> 2;
            j1 = i1;
            i1 = k2;
        }

        for ( ; j2 < 40; j2++ )
        {
            int l2 = ( i1 << 5 | i1 >>> 27 ) + ( j1 ^ k1 ^ l1 ) + i2 +
                    ai[j2] + 0x6ed9eba1;
            i2 = l1;
            l1 = k1;
            k1 = j1 << 30 | j1 >>> 2;
            j1 = i1;
            i1 = l2;
        }

        for ( ; j2 < 60; j2++ )
        {
            int i3 = ( i1 << 5 | i1 >>> 27 ) +
                    ( j1 & k1 | j1 & l1 | k1 & l1 ) + i2 + ai[j2] +
                    0x8f1bbcdc;
            i2 = l1;
            l1 = k1;
            k1 = j1 << 30 | j1 >>> 2;
            j1 = i1;
            i1 = i3;
        }

        for ( ; j2 < 80; j2++ )
        {
            int j3 = ( i1 << 5 | i1 >>> 27 ) + ( j1 ^ k1 ^ l1 ) + i2 +
                    ai[j2] + 0xca62c1d6;
            i2 = l1;
            l1 = k1;
            k1 = j1 << 30 | j1 >>> 2;
            j1 = i1;
            i1 = j3;
        }

        digestA += i1;
        columnCount += j1;
        digestC += k1;
        digestD += l1;
        digestE += i2;
        byteCount += 512L;
    }

    /**
     * Appends 0x80, pads with zeros to byte 56, and writes the bit length into bytes 56..63. When
     * more than 55 bytes are already buffered, an extra block is needed. For example, 7 buffered
     * bytes give a length field of 56 bits. Once the buffers are dropped, a repeated call only
     * rewrites the existing state.
     */
    private final void finishDigest( byte abyte0[], int i )
    {
        byte abyte1[] = block;
        if ( abyte1 != null )
        {
            int k = bufferedCount;
            long l = byteCount + ( k << 3 );
            abyte1[k++] = -128;
            if ( k > 56 )
            {
                for ( ; k < 64; k++ )
                    abyte1[k] = 0;

                processBlock( abyte1, 0 );
                k = 0;
            }
            for ( ; k < 56; k++ )
                abyte1[k] = 0;

            writeInt( abyte1, 56, (int) ( l >> 32 ) );
            writeInt( abyte1, 60, (int) l );
            processBlock( abyte1, 0 );
            block = null;
            packedOffsets = null;
        }
        writeInt( abyte0, i, digestA );
        writeInt( abyte0, i + 4, columnCount );
        writeInt( abyte0, i + 8, digestC );
        writeInt( abyte0, i + 12, digestD );
        writeInt( abyte0, i + 16, digestE );
    }

    private final byte[] digest()
    {
        byte abyte0[] = new byte[20];
        finishDigest( abyte0, 0 );
        return abyte0;
    }

    /**
     * Tops up a partly filled block first, then hashes whole 64-byte blocks straight from the
     * input, then buffers the rest. For example, with 60 bytes buffered and `j` = 10, 4 bytes
     * complete the block and 6 are left buffered.
     */
    private final void updateDigest( byte abyte0[], int i, int j )
    {
        if ( bufferedCount > 0 )
        {
            int k = 64 - bufferedCount;
            if ( j >= k )
            {
                System.arraycopy( abyte0, i, block, bufferedCount, k );
                processBlock( block, 0 );
                bufferedCount = 0;
                i += k;
                j -= k;
            }
        }
        for ( ; j >= 64; j -= 64 )
        {
            processBlock( abyte0, i );
            i += 64;
        }

        System.arraycopy( abyte0, i, block, bufferedCount, j );
        bufferedCount += j;
    }

    /**
     * Returns null while nothing is displayed or the splash is still running.
     */
    public static Displayable getCurrentScreen()
    {
        return Display.getDisplay( midlet ).getCurrent() == null ? null : decodeIndex < 1 ? null : Display
                .getDisplay( midlet ).getCurrent();
    }

    private void advanceDecode()
    {
        decodeIndex++;
    }

    private static int readInt( byte abyte0[], int i )
    {
        return ( abyte0[i] & 0xff ) << 24 | ( abyte0[i + 1] & 0xff ) << 16 | ( abyte0[i + 2] & 0xff ) << 8 | abyte0[i + 3] & 0xff;
    }

    /**
     * Expected layout: byte 0 is `magic`, bytes 1..7 are a salt, and the rest is RC4 ciphertext.
     * The RC4 key is SHA-1(salt + key). The last 20 plaintext bytes must equal SHA-1 over the
     * 8-byte header plus the preceding plaintext. The plaintext starts with a length and then a
     * word that must be -1. 36 is the smallest size: 8 header bytes, 8 plaintext header bytes and
     * a 20-byte digest. Any mismatch throws `IllegalArgumentException`.
     */
    private byte[] decryptData( byte abyte0[], byte abyte1[] )
    {
        byte byte1 = 8;
        int j = abyte1.length;
        if ( j < 36 || abyte1[0] != magic )
            throw new IllegalArgumentException();
        resetDigest();
        updateDigest( abyte1, 0 + 1, 7 );
        updateDigest( abyte0, 0, abyte0.length );
        initRc4( digest() );
        byte abyte2[] = new byte[j - byte1];
        rc4Process( abyte1, byte1 + 0, abyte2, 0, j - byte1 );
        resetDigest();
        updateDigest( abyte1, 0, byte1 + 0 );
        updateDigest( abyte2, 0, ( j - byte1 ) - 20 );
        byte abyte3[] = digest();
        for ( int l = 0; l < 20; l++ )
            if ( abyte3[l] != abyte2[( j - byte1 ) - 20 + l] )
                throw new IllegalArgumentException();

        int i1 = readInt( abyte2, 0 );
        int j1 = readInt( abyte2, 0 + 4 );
        // `arraycopy` throws if the declared length is smaller than the copied payload.
        byte abyte4[] = new byte[i1];
        if ( j1 != -1 )
            throw new IllegalArgumentException();
        System.arraycopy( abyte2, 0 + 8, abyte4, 0, ( abyte2.length - byte1 ) - 20 );
        return abyte4;
    }

    /**
     * Builds the 16-byte key from two 8-char decoded strings. Any failure returns null.
     */
    private byte[] loadData()
    {
        try
        {
            byte abyte0[] = new byte[16];
            System.arraycopy( decodeString( "56gg1=c4" ).getBytes(), 0,
                    abyte0, 0, 8 );
            System.arraycopy( decodeString( "59bf3gd7" ).getBytes(), 0, abyte0,
                    8, 8 );
            return decryptData( abyte0, data );
        }
        catch ( Exception exception )
        {
            return null;
        }
    }

    /**
     * Each `decodedStrings` entry becomes the decimal text of a big-endian int read from the
     * plaintext. The image comes from the bytes after offset 80. A null blob causes a
     * `NullPointerException` that is caught here, and the MIDlet is then destroyed.
     */
    private void initResources()
    {
        try
        {
            data = loadData();
            int i = 0;
            for ( int j = 0; j < decodedStrings.length; j++ )
            {
                decodedStrings[j] = (new StringBuffer()).append("")
                        .append(
                        ( data[i] & 0xff ) << 24 | ( data[i + 1] & 0xff ) << 16 | ( data[i + 2] & 0xff ) << 8 | data[i + 3] & 0xff
                        ).toString();
                i += 4;
            }

            cachedImage = Image.createImage( data, 80, data.length - 80 );
            data = null;
            if ( cachedImage == null )
                midlet.notifyDestroyed();
        }
        catch ( Exception _ex )
        {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    /**
     * Draws white text with a one-pixel black outline by drawing it offset in four directions
     * first. Anchor 20 is TOP|LEFT.
     */
    private static final void DrawEffect(
                                          Graphics g,
                                          String s,
                                          int i,
                                          int j )
    {
        g.setColor( 0 );
        g.drawString( s, i, j - 1, 20 );
        g.drawString( s, i - 1, j, 20 );
        g.drawString( s, i + 1, j, 20 );
        g.drawString( s, i, j + 1, 20 );
        g.setColor( 0xffffff );
        g.drawString( s, i, j, 20 );
    }

    /**
     * Throws `ClassCastException` unless the MIDlet is a `GameMidlet`.
     */
    public void finishGame()
        throws Exception
    {
        ( (GameMidlet) midlet ).initGame();
        ( (GameMidlet) midlet ).startGame();
    }

    /**
     * Per-frame hook called by `run` before each repaint.
     */
    private void update()
    {
    }



    /**
     * 64 ms frames over a 2048 ms limit give 32 counted frames. Resources load before
     * `setCurrent`, so the first paint already has the image.
     */
    public GameCanvas( MIDlet midlet, int keyLayout )
    {
        this.frameInterval = 64;
        this.durationLimit = 2048;
        elapsed = 0;
        GameCanvas.midlet = midlet;
        initResources();
        Display.getDisplay( midlet ).setCurrent( this );
    }

    /**
     * `elapsed` grows by a fixed `frameInterval` per shown frame, whatever the real time, and does
     * not advance while the canvas is hidden. Only after the loop does `decodeIndex` change and
     * the game start; exceptions from that start are discarded.
     */
    @Override
    public void run()
    {
        while ( elapsed < durationLimit )
            if ( isShown() )
            {
                long l1 = System.currentTimeMillis();
                update();
                repaint();
                serviceRepaints();
                int frameTime = (int) ( System.currentTimeMillis() - l1 );
                if ( frameTime < frameInterval )
                    try
                    {
                        Thread.sleep( frameInterval - frameTime );
                    }
                    catch ( Exception _ex )
                    {
                    }
                elapsed += frameInterval;
            }
        advanceDecode();
        try
        {
            finishGame();
        }
        catch ( Exception _ex )
        {
        }
    }

    /**
     * Starts the splash loop on a new thread.
     */
    public void start2()
    {
        new Thread( this ).start();
    }

    /**
     * Each paint decodes one more `decodedStrings` entry, so all 20 are done after 20 frames,
     * within the 32-frame splash. It draws the image centered (anchor 3 = HCENTER|VCENTER) on
     * black. After the splash it draws nothing.
     */
    @Override
    public void paint( Graphics g )
    {
        if ( decodeIndex < 1 )
        {
            if ( pendingCount < 20 )
            {
                decodedStrings[pendingCount] = decodeString( decodedStrings[pendingCount] );
                pendingCount++;
            }
            g.setColor( 0 );
            g.fillRect( 0, 0, getWidth(), getHeight() );
            g.setColor( 0xffffff );
            if ( cachedImage != null )
                g.drawImage( cachedImage, getWidth() / 2, getHeight() / 2, 3 );
            return;
        }
    }

    /**
     * Returns true on a mismatch. The int hash minus the long `elapsed` is computed as a long;
     * after a full splash `elapsed` is 2048. The compared entry must already have been decoded by
     * `paint`.
     */
    public static boolean checkIntegrity0()
    {
        return expectedCheck0 != hashString( decodedStrings[0] ) - elapsed;
    }

    /**
     * Uses entry 9, which is decoded on the tenth paint.
     */
    public static boolean checkIntegrity1()
    {
        return expectedCheck9 != hashString( decodedStrings[9] ) - elapsed;
    }

    /**
     * Uses entry 19, which is decoded only on the twentieth paint.
     */
    public static boolean checkIntegrity2()
    {
        return expectedCheck19 != hashString( decodedStrings[19] ) - elapsed;
    }
}
