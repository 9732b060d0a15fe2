/*
 * Tracks an object's map position together with its start point and offsets from that start, which
 * are scaled by a right shift. The object's Item is looked up by subId through Registry. Its
 * static table is built from decoded text the same way as in Contract. The constructors, setTarget
 * and the selected initializer read entries 0 to 3 of that table.
 */
package game.model2;

public final class MapObject {

    /**
     * Must hold at least four entries, since indices 0 to 3 are read.
     */
    private static int[] constants;

    // encoded strings (XOR/subtract with a key table, 16-bit checksum); decoded at init
    private static String constantsData;

    private static String decodeText(byte[] encoded) {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int n = encoded.length - 2;
        byte[] key = {};
        byte[] decoded = new byte[n];
        for (int i = 0; i < n; i++) {
            decoded[i] = (byte) ((((encoded[i] & 255) ^ ((13 * i) & 255) ^ (key[(7 * i + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
        }
        if (checksum != (((encoded[n] & 255) << 8) | (encoded[n + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // initStrings must run first, since initConstants parses the string it decodes.
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        constantsData = decodeText(new byte[]{});
    }

    private static void initConstants() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    private static int opaqueGuard;

    public Frame sprite;

    /**
     * Starts at (startX, y) while keeping startY separately. deltaX is startX minus offsetX,
     * arithmetic-shifted right by constants[1], and deltaY comes straight from the table.
     */
    public MapObject(short id, short subId, int offsetX, int startY, int startX, int y) {
        this.id = id;
        this.info = Registry.get(subId);
        this.startX = startX;
        this.startY = startY;
        this.x = startX;
        this.y = y;
        this.deltaX = startX - offsetX;
        this.deltaX >>= constants[1];
        this.deltaY = constants[2];
    }

    /**
     * Current and start positions coincide, so both deltas stay 0. dirty takes constants[3] cast
     * to a byte, which keeps only its low 8 bits.
     */
    public MapObject(short id, short subId, int x, int y) {
        this.id = id;
        this.info = Registry.get(subId);
        this.x = x;
        this.startX = x;
        this.y = y;
        this.startY = y;
        this.dirty = (byte) constants[3];
    }

    public Item info;

    /**
     * Moves to (x, y) and recomputes both offsets from the start point with an arithmetic right
     * shift, which rounds toward negative infinity: with a shift of 2, a difference of 40 gives 10
     * and -5 gives -2. dirty is then set from constants[1].
     */
    public void setTarget(int x, int y) {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        this.x = x;
        this.y = y;

        this.deltaX = x - this.startX;
        this.deltaX >>= constants[1];
        this.deltaY = y - this.startY;
        this.deltaY >>= constants[1];
        this.dirty = (byte) constants[1];
    }

    public boolean selected = constants[0] != 0;

    public int x;

    public int y;

    public int startX;

    public int startY;

    public int deltaX;

    public int deltaY;

    public long timestamp = 0L;

    public byte dirty;

    public int id;
}
