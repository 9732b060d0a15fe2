/*
 * Holds the position of one moving element, its base point and a spec found by code, with offsets
 * derived from how far it has moved. A constant table decoded from text at class load supplies the
 * initial flag, the shift count and the default direction and offset. Each constructor sets up a
 * start state, and setPosition later moves the sprite and recomputes its offsets.
 */
package unnamed;

public final class Sprite {
    public byte direction;
    public Frame frame;
    public int offsetX;
    public int offsetY;
    public int baseX;
    public int baseY;
    public int x;
    public int y;
    public boolean visible;
    public int typeId;
    public Config spec;
    public long timer;
    /**
     * Built once in the static block, before either constructor can read entries 0 to 3.
     */
    private static int constants[];
    private static String constantsText;
    static {
        initText();
        initConstants();
    }
    /**
     * The base is set to (startX, originY) and the current point to (startX, targetY); fromX is
     * used only to derive offsetX.
     */
    public Sprite(short id, short specCode, int fromX, int originY, int startX, int targetY) {
        this.visible = Sprite.constants[0] != 0;
        this.timer = 0L;
        this.typeId = id;
        this.spec = Lookup.find(specCode);
        this.baseX = startX;
        this.baseY = originY;
        this.x = startX;
        this.y = targetY;
        // An arithmetic right shift, so a negative difference rounds toward negative infinity; for
        // example, -3 >> 1 is -2.
        this.offsetX = (startX - fromX) >> Sprite.constants[1];
        // offsetY comes from the table instead of from originY and targetY.
        this.offsetY = Sprite.constants[2];
    }
    /**
     * Starts at rest, with the base and current point equal and both offsets left at zero.
     */
    public Sprite(short id, short specCode, int startX, int startY) {
        this.visible = Sprite.constants[0] != 0;
        this.timer = 0L;
        this.typeId = id;
        this.spec = Lookup.find(specCode);
        this.x = startX;
        this.baseX = startX;
        this.y = startY;
        this.baseY = startY;
        this.direction = (byte) Sprite.constants[3];
    }
    /**
     * Moves the current point while the base stays put, so the offsets measure the total distance
     * from the base. For example, base 10 and target 30 with a shift count of 2 would give an
     * offset of 5.
     */
    public void setPosition(int targetX, int targetY) {
        this.x = targetX;
        this.y = targetY;
        this.offsetX = (this.x - this.baseX) >> Sprite.constants[1];
        this.offsetY = (this.y - this.baseY) >> Sprite.constants[1];
        // Each move sets the direction from table entry 1, replacing the value the second
        // constructor gave.
        this.direction = (byte) Sprite.constants[1];
    }
    private static void initText() {
        constantsText = decode(new byte[]{});
    }
    // Each constant is packed as four chars, most significant first.
    private static void initConstants() {
        // Same four-char packing as in Order; leftover chars beyond a multiple of four are
        // ignored.
        String constantsText = Sprite.constantsText;
        int length = constantsText.length() / 4;
        Sprite.constants = new int[length];
        for (int i = 0; i < length; i++) {
            Sprite.constants[i] = (constantsText.charAt(i * 4) << 24) | (constantsText.charAt(i * 4 + 1) << 16) |
                    (constantsText.charAt(i * 4 + 2) << 8) | constantsText.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded text.
    private static String decode(byte[] enc) {
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int x = enc[i] & 0xFF;
            // The same position mask, key lookup modulo 16 and 16-bit checksum as in Order, so the
            // text is read the same way in both classes.
            int b = (x ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF));
            data[i] = (byte) ((b - (key [i & 0x0F] & 0xFF)) & 0xFF);
        }
        int expected = ((enc [len] & 0xFF) << 8) | (enc [len + 1] & 0xFF);
        int hash = 0;
        for (int i = 0; i < len; i++) hash = (hash * 31 + (data [i] & 0xFF)) & 0xFFFF;
        if (hash != expected) return "";
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
