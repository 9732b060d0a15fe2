/*
 * Describes a catalog definition placed between an origin point and a target point, together with
 * per-step offsets dx and dy. One constructor sets a horizontal step from a start x, the other
 * places the item at rest at its origin with a direction code, and setPosition retargets and
 * recomputes both steps. Steps are differences shifted right by a table entry. As in Building, the
 * static int table is unpacked at class load from a decoded string.
 */
package game.city;

public final class Placement {
    public int typeId;
    public Definition definition;
    public Rect bounds;
    public int targetX, targetY;
    public int originX, originY;
    public int dx, dy;
    public boolean flipped = constants[0] != 0;
    public byte direction;
    public long elapsed = 0;
    private static int[] constants;
    private static String constantsData;

    /**
     * The startX parameter only feeds dx; targetX starts at originX. The arithmetic right shift
     * rounds toward negative infinity, so a negative odd difference gives a step one lower than
     * truncating division would.
     */
    public Placement(short typeId, short defId, int startX, int originY, int originX, int targetY) {
        this.typeId = typeId;
        this.definition = Catalog.getDefinition(defId);
        this.originX = originX;
        this.originY = originY;
        this.targetX = originX;
        this.targetY = targetY;
        this.dx = (originX - startX) >> constants[1];
        this.dy = constants[2];
    }

    /**
     * Target equals origin and dx and dy stay 0, so no movement is set up.
     */
    public Placement(short typeId, short defId, int originX, int originY) {
        this.typeId = typeId;
        this.definition = Catalog.getDefinition(defId);
        this.targetX = originX;
        this.originX = originX;
        this.targetY = originY;
        this.originY = originY;
        this.direction = (byte) constants[3];
    }

    /**
     * Steps are measured from the origin, not from the previous target, so repeated calls do not
     * build on each other.
     */
    public void setPosition(int x, int y) {
        if (guard != guard) { int value = guard; }
        this.targetX = x;
        this.targetY = y;
        this.dx = (x - this.originX) >> constants[1];
        this.dy = (y - this.originY) >> constants[1];
        this.direction = (byte) constants[1];
    }

    // Unpacks the integer table, four characters per value.
    private static void initConstants() {
        // Packs four characters per int, the first most significant, as in Building.
        if (guard != guard) { int value = guard; }
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (data.charAt(i*4) << 24)
                         | (data.charAt(i*4+1) << 16)
                         | (data.charAt(i*4+2) << 8)
                         | (data.charAt(i*4+3));
        }
    }

    private static void initStrings() {
        // Runs before initConstants in the static block, because the table is built from the
        // string it sets.
        if (guard != guard) { int value = guard; }
        constantsData = decode(new byte[] {
        });
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] enc) {
        if (guard != guard) { int value = guard; }
        int keyLen = 16;
        byte[] key = new byte[] {
        };
        int len = enc.length - 2;
        byte[] out = new byte[len];
        for (int k = 0; k < len; k++) {
            // Uses the same byte transform and 16-bit checksum scheme as Building.decode.
            out[k] = (byte)(((enc[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) % keyLen] & 0xFF)) - (key[k % keyLen] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int guard;

    static { initStrings(); initConstants(); }
}
