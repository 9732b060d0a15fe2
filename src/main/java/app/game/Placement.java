/*
 * Tracks an on-screen unit of a registry-looked-up UnitType moving toward a target point. The
 * first constructor starts horizontal motion from fromX. The second places the unit statically at
 * the target. moveTo later retargets the unit and recomputes its per-step deltas. Shift amounts
 * and initial values come from a static int table, which the static initializer fills before any
 * instance exists.
 */
package app.game;

public final class Placement {
    public int startX;
    public boolean visible;
    public int endX;
    public UnitType type;
    public int targetY;
    public int dx;
    public int dy;
    public long timer;
    public byte facing;
    public int targetX;
    public int typeId;
    public Region region;
    private static String labelString;
    private static int[] constants;

    public Placement(final short typeId, final short typeKey, final int fromX, final int endX, final int startX, final int targetY) {
        this.visible = (false | Placement.constants[0] != 0);
        this.timer = 0L;
        this.typeId = typeId;
        this.type = TypeRegistry.get(typeKey);
        this.startX = startX;
        this.endX = endX;
        this.targetX = startX;
        this.targetY = targetY;
        // The horizontal step is the distance arithmetically shifted right by constants[1], which
        // rounds toward negative infinity. A shift of 3 would turn 40 into 5 and -41 into -6.
        this.dx = startX - fromX >> Placement.constants[1];
        this.dy = Placement.constants[2];
    }

    public Placement(final short typeId, final short typeKey, final int targetX, final int targetY) {
        this.visible = (false | Placement.constants[0] != 0);
        this.timer = 0L;
        this.typeId = typeId;
        this.type = TypeRegistry.get(typeKey);
        this.targetX = targetX;
        this.startX = targetX;
        this.targetY = targetY;
        // In this constructor, endX holds the y origin, which moveTo later subtracts from targetY.
        this.endX = targetY;
        this.facing = (byte)Placement.constants[3];
    }

    public final void moveTo(final int targetX, final int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        // Both deltas are measured from the startX and endX origins, not from the previous target,
        // so calling moveTo repeatedly does not accumulate.
        this.dx = targetX - this.startX >> Placement.constants[1];
        this.dy = targetY - this.endX >> Placement.constants[1];
        this.facing = (byte)Placement.constants[1];
    }

    // Decodes an encoded string; yields an empty string when the trailing checksum does not match.
    private static String decodeText(final byte[] encoded) {
        // The last two input bytes carry a big-endian, 16-bit rolling hash with multiplier 31, and
        // it must match the decoded bytes.
        final byte[] decoded = new byte[encoded.length - 2];
        final byte[] key = {};
        for (int i = 0; i < decoded.length; ++i) {
            decoded[i] = (byte)((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < decoded.length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        if (checksum != ((encoded[decoded.length] & 0xFF) << 8 | (encoded[decoded.length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initStatics() {
        Placement.labelString = decodeText(new byte[] {});
    }

    // Packs every four characters of the label string into one int of the constant table.
    private static void initConstants() {
        final String labelString = Placement.labelString;
        // The length is divided by 4 with truncation, so trailing characters beyond a multiple of
        // four are dropped.
        Placement.constants = new int[labelString.length() / 4];
        for (int i = 0; i < Placement.constants.length; ++i) {
            Placement.constants[i] = (labelString.charAt(i * 4) << 24 | labelString.charAt(i * 4 + 1) << 16 | labelString.charAt(i * 4 + 2) << 8 | labelString.charAt(i * 4 + 3));
        }
    }

    static {
        // initConstants depends on labelString, which initStatics assigns first.
        initStatics();
        initConstants();
    }
}
