/*
 * Models a game object moving from a start point toward a target point, with per-step velocities
 * derived from the distance between them, a phase byte and a Status fetched through Factory. Every
 * numeric setting comes from the static constants table, so both constructors and setTarget rely
 * on the static block having filled it.
 */
package game;

public final class Sprite {

    private static String constantData;

    private static int[] constants;
    public int startY;
    public int targetX;
    public int targetY;
    public int startX;
    public byte phase;
    public Status kind;
    public Animation anim;
    public int typeId;
    public int velocityX;
    public int velocityY;
    public boolean alive;
    public long lastFrameTime;

    static {
        // initConstants reads constantData, so the strings must be decoded first or initConstants
        // would fail on a null string.
        initStrings();
        initConstants();
    }

    public Sprite(short typeId, short kindId, int originX, int startY, int startX, int targetY) {
        this.alive = constants[0] != 0;
        this.lastFrameTime = 0L;
        this.typeId = typeId;
        this.kind = Factory.get(kindId);
        this.startX = startX;
        this.startY = startY;
        this.targetX = startX;
        this.targetY = targetY;
        // The arithmetic right shift divides by a power of two, rounding toward negative infinity:
        // with a shift of 2, a distance of 100 gives 25 and -5 gives -2; originX is used only here
        // and is never stored.
        this.velocityX = (startX - originX) >> constants[1];
        this.velocityY = constants[2];
    }

    public Sprite(short typeId, short kindId, int x, int y) {
        this.alive = constants[0] != 0;
        this.lastFrameTime = 0L;
        this.typeId = typeId;
        this.kind = Factory.get(kindId);
        this.targetX = x;
        this.startX = x;
        this.targetY = y;
        this.startY = y;
        this.phase = (byte) constants[3];
    }

    private static void initStrings() {

        constantData = decodeString(new byte[] {});
    }

    private static String decodeString(byte[] encoded) {

        byte[] key = {};
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];

        int index;
        for (index = 0; index < len; ++index) {
            // Each byte is XORed with the low byte of index*13 and with one key byte, then a
            // second key byte is subtracted modulo 256; both key indices are masked to 0..15.
            decoded[index] = (byte) (((encoded[index] & 255) ^ ((index * 13) & 255) ^ (key[((index * 7) + 3) & 15] & 255))
                    - (key[index & 15] & 255) & 255);
        }

        index = 0;

        // 16-bit checksum stored in the last two bytes
        int checksum;
        for (checksum = 0; index < len; ++index) {
            checksum = ((checksum * 31) + (decoded[index] & 255)) & '\uffff';
        }

        if (checksum != (((encoded[len] & 255) << 8) | (encoded[len + 1] & 255))) {
            return "";
        } else {
            try {
                return new String(decoded, 0, len, "UTF-8");
            } catch (Exception exception) {
                return "";
            }
        }
    }

    public final void setTarget(int x, int y) {

        this.targetX = x;
        this.targetY = y;
        // Velocity is measured from the unchanged start point, not from the current target, using
        // the same shift as the constructor.
        this.velocityX = (x - this.startX) >> constants[1];
        this.velocityY = (y - this.startY) >> constants[1];
        this.phase = (byte) constants[1];
    }

    // packs every four chars of the decoded string into one int
    private static void initConstants() {

        String data = constantData;
        int count = data.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; ++i) {
            constants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt((i * 4) + 1) << 16)
                    | (data.charAt((i * 4) + 2) << 8)
                    | data.charAt((i * 4) + 3);
        }
    }
}
