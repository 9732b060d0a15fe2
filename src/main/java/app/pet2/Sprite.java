/*
 * Tracks a moving sprite's origin, target and per-step deltas, with its item looked up from
 * Registry and its numeric parameters read from a table packed at class load the same way Creature
 * builds its own. endX serves as the vertical origin: both constructors set it, and setTarget
 * measures deltaY from it. setTarget recomputes both deltas as the distance from the origin
 * shifted right by constants[1], and it replaces flags.
 */
package app.pet2;

public final class Sprite {
    private static int[] constants;
    private static String constantsData;
    public int endX;
    public int startX;
    public int targetX;
    public int targetY;
    public byte flags;
    public int deltaX;
    public int deltaY;
    public Item template;
    public int typeId;
    public boolean enabled = constants[0] != 0;
    public Frame body;
    public long elapsed = 0;

    /**
     * Places the sprite at rest: origin and target coincide, so the deltas stay 0.
     */
    public Sprite(short type, short item, int tx, int ty) {
        this.typeId = type;
        this.template = Registry.getItem(item);

        targetX = tx;
        startX = targetX;
        targetY = ty;
        endX = targetY;
        flags = (byte) constants[3];
    }

    public Sprite(short type, short item, int fromX, int originY, int startX, int toY) {
        this.typeId = type;

        this.template = Registry.getItem(item);
        this.startX = startX;
        this.endX = originY;
        targetX = startX;
        targetY = toY;

        // Arithmetic shift rounds toward negative infinity, e.g. with a shift of 2 a distance of
        // 10 gives 2 and -10 gives -3; the startX parameter shadows the field.
        deltaX = (startX - fromX) >> constants[1];
        deltaY = constants[2];
    }

    private static void initStatics() {
        constantsData = decodeText(new byte[]{});
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] encoded) {
        int n = encoded.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = {};

        int i, checksum = 0;
        for (i = 0; i < n; i++) {
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        for (i = 0; i < n; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public void setTarget(int x, int y) {

        targetX = x;
        targetY = y;

        deltaX = (targetX - startX) >> constants[1];
        deltaY = (targetY - endX) >> constants[1];

        flags = (byte) constants[1];
    }

    static {
        // Order matters: initConstants reads the constantsData that initStatics sets.
        initStatics();
        initConstants();
    }

    // Packs every four characters of the decoded data into one int.
    private static void initConstants() {
        String raw = constantsData;
        int count = raw.length() / 4;
        int[] result = new int[count];

        for (int i = 0; i < count; i++) {
            result[i] = (raw.charAt(i * 4) << 24)
                    | (raw.charAt(i * 4 + 1) << 16)
                    | (raw.charAt(i * 4 + 2) << 8)
                    | (raw.charAt(i * 4 + 3));
        }
        constants = result;
    }
}
