/*
 * Tracks one item on screen: its type, its config looked up through Items.get, its current
 * position, a target point and per-step deltas toward it. moveTo retargets it from where it is
 * now. The constants come from a static int table built at class load. initStrings must run before
 * initIntTable, because initIntTable unpacks the string that initStrings decodes.
 */
package game.model;

public final class Sprite {
    public int type;
    public Item config;
    public int originX;
    public int y;
    public byte direction;
    public Frame bounds;
    public int dx;
    public int dy;
    public int targetX;
    public int targetY;
    public boolean hidden;
    public long timestamp;

    private static String encodedTable;

    static {
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        encodedTable = decodeString(new byte[]{});
    }

    /** Decodes an encoded UTF-8 string; returns an empty string when the checksum does not match. */
    private static String decodeString(byte[] encoded) {
        // The last two bytes hold a big-endian checksum, so only the first n bytes are payload.
        int n = encoded.length - 2;
        byte[] result = new byte[n];

        byte[] key = new byte[]{};

        for (int r = 0; r < n; r++) {
            int a = encoded[r] & 0xFF;
            int b = (r * 13) & 0xFF;
            int c = key[(r * 7 + 3) & 0x0F] & 0xFF;
            // Each byte is XORed with r*13 and with the key byte at (r*7+3) mod 16, then the key
            // byte at r mod 16 is subtracted, wrapping to a byte.
            result[r] = (byte) ((a ^ b ^ c) - (key[r & 0x0F] & 0xFF));
        }

        int checksum = 0;
        for (int i = 0; i < n; i++) {
            // This is a base-31 rolling hash kept to 16 bits. On a mismatch an empty string is
            // returned, and initIntTable then builds an empty table.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);

        if (checksum != expected)
            return "";

        try {
            return new String(result, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public Sprite(short itemId, short entityId, int startX, int startY, int destX, int destY) {
        this.hidden = intTable[0] != 0;
        this.type = itemId;
        this.config = Items.get(entityId);
        // originX takes destX while y takes startY. dx is the horizontal distance shifted right by
        // intTable[1], and dy comes straight from the table.
        this.originX = destX;
        this.y = startY;
        this.targetX = destX;
        this.targetY = destY;
        this.dx = (destX - startX) >> intTable[1];
        this.dy = intTable[2];
    }

    public Sprite(short itemId, short entityId, int destX, int destY) {
        this.hidden = intTable[0] != 0;
        this.type = itemId;
        this.config = Items.get(entityId);
        this.targetX = destX;
        this.originX = destX;
        this.targetY = destY;
        this.y = destY;
        this.direction = (byte) intTable[3];
    }

    /**
     * The deltas are measured from the current originX and y. The arithmetic shift rounds toward
     * negative infinity, so -5 >> 1 gives -3.
     */
    public final void moveTo(int destX, int destY) {
        this.targetX = destX;
        this.targetY = destY;
        this.dx = (destX - this.originX) >> intTable[1];
        this.dy = (destY - this.y) >> intTable[1];
        this.direction = (byte) intTable[1];
    }

    private static int[] intTable;

    private static void initIntTable() {
        String s = encodedTable;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            // The four chars are packed big-endian, so a 10-char string yields two ints and its
            // last two chars are ignored.
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
}
