/*
 * Holds a moving sprite's position, per-step velocities and direction, and looks up its template
 * by id when constructed. The six-argument constructor sets a horizontal velocity from fromX
 * toward startX plus a fixed vertical one. The four-argument constructor places a still sprite.
 * moveTo retargets an existing sprite. As in Hero, the static block fills the constants table
 * before any instance is built.
 */
package game3;

public final class Sprite
{
    private static String constantData;
    private static int[] constants;

    public int typeId;
    public Template template;
    public int x;
    public int originY;
    public byte direction;
    public int startX;
    public int velocityX;
    public int targetY;
    public int velocityY;
    /**
     * Reads constants, which the static block has filled by the time an instance exists.
     */
    public boolean alive = constants[0] != 0;
    public Hitbox hitbox;
    public long timer = 0;

    public Sprite(short typeId, short templateId, int fromX, int originY, int startX, int targetY)
    {
        this.typeId = typeId;
        this.template = Templates.get(templateId);
        this.startX = startX;
        this.originY = originY;
        this.x = startX;
        this.targetY = targetY;
        // An arithmetic right shift divides by a power of two and rounds toward negative infinity,
        // so -5 >> 1 is -3.
        this.velocityX = (startX - fromX) >> constants[1];
        this.velocityY = constants[2];
    }

    public Sprite(short typeId, short templateId, int startX, int y)
    {
        this.typeId = typeId;
        this.template = Templates.get(templateId);
        this.x = startX;
        this.startX = startX;
        this.targetY = y;
        this.originY = y;
        this.direction = (byte) constants[3];
    }

    public void moveTo(int newX, int newY)
    {
        this.x = newX;
        this.targetY = newY;
        // Velocities are measured from startX and originY, not from the current position, and x
        // jumps to newX at once.
        this.velocityX = (newX - startX) >> constants[1];
        this.velocityY = (newY - originY) >> constants[1];
        this.direction = (byte) constants[1];
    }

    /**
     * initStrings must come first, because initConstants reads constantData.
     */
    static
    {
        initStrings();
        initConstants();
    }

    private static void initStrings()
    {
        constantData = decodeString(new byte[]{});
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data)
    {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++)
        {
            decoded[i] = (byte) ((data[i] ^ (i * 13 & 255) ^ key[i * 7 + 3 & 15]) - key[i & 15]);
        }
        int checksum = 0;
        for (int j = 0; j < len; j++)
        {
            checksum = (checksum * 31 + (decoded[j] & 255)) & 65535;
        }
        if (checksum != (((data[len] & 255) << 8) | (data[len + 1] & 255))) return "";
        try
        {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    // Packs every four chars of the decoded data into one int constant.
    private static void initConstants()
    {
        final String data = constantData;
        constants = new int[data.length() / 4];
        for (int i = 0; i < constants.length; i++) constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
    }
}
