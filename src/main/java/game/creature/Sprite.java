/*
 * Describes a drawable item that moves from an origin toward a target, with each step derived by
 * right-shifting the remaining distance by an entry of a static int table. The table is decoded
 * once in the static initializer, strings first and then the packed ints, before either
 * constructor can read it. setBounds retargets a sprite and recomputes both steps from its current
 * origin.
 */
package game.creature;

public final class Sprite
{
    public int typeId;
    public int originX;
    public int originY;
    public int targetX;
    public int targetY;
    public int stepX;
    public int stepY;
    public byte flags;
    public long timer;
    public ItemType type;
    public SpriteImage sprite;
    public boolean visible;
    private static String encodedConstants;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    public Sprite(short typeRef, short itemId, int fromX, int fromY, int toX, int toY)
    {
        timer = 0L;
        visible = constants[0] != 0;
        typeId = typeRef;
        // The item type is looked up once here by id and kept.
        type = ItemTypes.byId(itemId);
        originX = toX;
        originY = fromY;
        targetX = toX;
        targetY = toY;
        // The shift is arithmetic, so a negative distance rounds toward negative infinity rather
        // than zero.
        stepX = toX - fromX >> constants[1];
        stepY = constants[2];
    }

    public Sprite(short typeRef, short itemId, int x, int y)
    {
        timer = 0L;
        visible = constants[0] != 0;
        typeId = typeRef;
        type = ItemTypes.byId(itemId);
        // With origin equal to target, this sprite starts at rest; stepX and stepY stay zero.
        originX = x;
        originY = y;
        targetX = x;
        targetY = y;
        flags = (byte)constants[3];
    }

    private static void initStrings()
    {

        encodedConstants = decodeString(new byte[]{});
    }

    // Decode strings with position-dependent XOR and checksum.
    private static String decodeString(byte[] raw)
    {

        int len = raw.length - 2;
        byte[] output = new byte[len];
        byte[] key = {};

        for(int i = 0; i < len; i++)
            output[i] = (byte)((raw[i] & 0xff ^ (i * 13) & 0xff ^ key[(i * 7 + 3) & 0xf] & 0xff) - (key[i & 0xf] & 0xff));

        int checksum = 0;
        for(int i = 0; i < len; i++)
            checksum = (checksum * 31 + (output[i] & 0xff)) & 0xffff;
        // The last two bytes of raw hold the expected 16-bit checksum, high byte first; a mismatch
        // gives an empty string.
        int expected = ((raw[len] & 0xff) << 8) | (raw[len + 1] & 0xff);
        if(checksum != expected)
            return "";

        try
        {
            return new String(output, 0, len, "UTF-8");
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    public final void setBounds(int x, int y)
    {

        targetX = x;
        targetY = y;
        // Steps come from the stored origin, not the previous target, so calling this twice
        // replaces the earlier step values.
        stepX = (x - originX) >> constants[1];
        stepY = (y - originY) >> constants[1];
        flags = (byte)constants[1];
    }

    // Decode packed constants (4 chars per int).
    private static void initConstants()
    {

        String data = encodedConstants;
        // Each int uses four chars, high to low, and a short tail is dropped.
        int count = data.length() / 4;
        constants = new int[count];

        for(int i = 0; i < count; i++)
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
    }
}
