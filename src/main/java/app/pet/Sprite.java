/*
 * Tracks one sprite moving from a start point toward an end point. Per-step deltas are the
 * distance arithmetic-shifted right by table entry 1. Item data is looked up from Registry by id
 * at construction. A static block decodes a packed string and packs it into the int table before
 * any constructor reads it.
 */
package app.pet;

public final class Sprite {
    public byte direction;
    public Frame frames;
    public boolean flipped;
    public Item info;
    public int startX;
    public int startY;
    public int deltaX;
    public int deltaY;
    public int endX;
    public int endY;
    public long timer;
    public int typeId;
    /**
     * Table from initConstants; entries 0 to 3 feed the constructors and setPosition.
     */
    private static int[] constants;
    private static String lookupSource;

    static {
        // Order matters: initConstants reads lookupSource, which initStrings sets.
        initStrings();
        initConstants();
    }

    /**
     * Places the sprite at rest: start and end coincide, both deltas stay zero, and direction
     * comes from entry 3.
     */
    public Sprite(final short typeId, final short itemId, final int endX, final int endY) {
        this.flipped = (constants[0] != 0);
        this.timer = 0L;
        this.typeId = typeId;
        this.info = Registry.get(itemId);
        this.endX = endX;
        this.startX = endX;
        this.endY = endY;
        this.startY = endY;
        this.direction = (byte)constants[3];
    }

    /**
     * originX serves only to derive deltaX, the shifted distance from originX to startX, and the X
     * target equals startX. deltaY comes straight from entry 2 rather than from a distance, and
     * direction keeps its default of 0.
     */
    public Sprite(final short typeId, final short itemId, final int originX, final int startY, final int startX, final int endY) {
        this.flipped = (constants[0] != 0);
        this.timer = 0L;
        this.typeId = typeId;
        this.info = Registry.get(itemId);
        this.startX = startX;
        this.startY = startY;
        this.endX = startX;
        this.endY = endY;
        this.deltaX = startX - originX >> constants[1];
        this.deltaY = constants[2];
    }

    private static void initStrings() {
        Sprite.lookupSource = decodeString(new byte[] { });
    }

    // Decodes a packed string; the last two bytes hold a checksum, and "" is returned on mismatch.
    private static String decodeString(final byte[] encoded) {
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = { };
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Same 16-bit, base-31 rolling hash as Pet.decodeString, compared with the big-endian
            // value in the last two bytes.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        if (checksum != (((encoded[length] & 0xFF) << 8 | (encoded[length + 1] & 0xFF)) & 0xFFFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Keeps the current start point and aims at the new end. Each delta is the distance shifted
     * right by entry 1, which rounds toward negative infinity: with a shift of 2, a distance of
     * -10 gives -3 and a distance of 10 gives 2.
     */
    public final void setPosition(final int endX, final int endY) {
        this.endX = endX;
        this.endY = endY;
        this.deltaX = endX - this.startX >> constants[1];
        this.deltaY = endY - this.startY >> constants[1];
        this.direction = (byte)constants[1];
    }

    // Packs every four chars of the decoded source into one int.
    private static void initConstants() {
        final String lookupSource = Sprite.lookupSource;
        final int n;
        Sprite.constants = new int[n = lookupSource.length() / 4];
        for (int i = 0; i < n; ++i) {
            // Big-endian packing of four chars per entry; chars beyond a multiple of four are
            // ignored.
            Sprite.constants[i] = (lookupSource.charAt(i * 4) << 24 | lookupSource.charAt(i * 4 + 1) << 16 | lookupSource.charAt(i * 4 + 2) << 8 | lookupSource.charAt(i * 4 + 3));
        }
    }
}
