package game2;

/**
 * Represents a floating visual element that can move or animate across the screen.
 */
public final class Sprite {
public Frame frame;
public Item kind;
public long timer = 0;
public byte direction;
public int spriteId;
public int originX;
public int originY;
public int posX;
public int posY;
public int offsetX;
public int offsetY;
public boolean mirrored = constants[0] != 0;

private static int[] constants;

private static void initConstants() {
String data = constantsData;
int count = data.length() / 4;
constants = new int[count];
for (int i = 0; i < count; i++) {
constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
}
}

private static String constantsData;

private static String decodeText(byte[] data) {
int len = data.length - 2;
byte[] result = new byte[len];
byte[] key = {
};
for (int i = 0; i < len; i++) {
result[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0x0F] & 0xff)) - (key[i & 0x0F] & 0xff)) & 0xff);
}
int checksum = 0;
for (int i = 0; i < len; i++) {
checksum = (checksum * 31 + (result[i] & 0xff)) & 0xffff;
}
int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
if (checksum != expected) return "";
try {
return new String(result, 0, len, "UTF-8");
} catch (Exception e) {
return "";
}
}

static {
initData();
initConstants();
}

private static void initData() {
byte[] encodedConstants = {
};
constantsData = decodeText(encodedConstants);
}

/**
 * Creates a sprite at its origin with a horizontal offset measured from a start point.
 */
public Sprite(short spriteId, short itemId, int startX, int originY, int originX, int posY) {
this.spriteId = spriteId;
this.kind = Registry.getItem(itemId);
this.originX = originX;
this.originY = originY;
this.posX = originX;
this.posY = posY;
this.offsetX = originX - startX >> constants[1];
this.offsetY = constants[2];
}

/**
 * Creates a mobile sprite with specific origin point.
 */
public Sprite(short spriteId, short itemId, int originX, int originY) {
this.spriteId = spriteId;
this.kind = Registry.getItem(itemId);
this.posX = originX;
this.originX = originX;
this.posY = originY;
this.originY = originY;
this.direction = (byte) constants[3];
}

/**
 * Sets the sprite position and recomputes its offset from the origin.
 */
public final void setPosition(int x, int y) {
this.posX = x;
this.posY = y;
this.offsetX = (x - originX) >> constants[1];
this.offsetY = (y - originY) >> constants[1];
this.direction = (byte) constants[1];
}
}
