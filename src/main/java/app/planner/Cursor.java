/*
 * Tracks a point that starts at a fixed origin and keeps a per-axis step derived from how far it
 * has moved, plus a small state byte. The first constructor takes its step from a given starting
 * x, the second starts at rest, and moveTo recomputes both steps relative to the stored start.
 * Every numeric literal comes from the static constants table, which the static block builds by
 * decoding constantData and then packing its characters into ints.
 */
package app.planner;

public final class Cursor {
      public int startY;
      public int id;
      public Bounds bounds;
      // Numeric constants unpacked from constantData at class load
      private static int[] constants;
      public int y;
      private static String constantData;
      public int stepX;
      public int stepY;
      /**
       * Evaluated on every construction; it can read constants only because the static block has
       * already filled the table.
       */
      public boolean finished = Cursor.constants[0] != 0;
      public int startX;
      public int x;
      public long time = 0L;
      public Stats stats;
      public byte state;

      static {
            initStrings();
            // initConstants reads constantData, so it has to run after initStrings.
            initConstants();
      }

      /**
       * fromX is not stored: it only sets stepX from the gap between startX and fromX, while x
       * starts at startX and y is set apart from startY.
       */
      public Cursor(final short id, final short statsId, final int fromX, final int startY, final int startX, final int y) {
            this.id = id;
            this.stats = StatsTable.get(statsId);
            this.startX = startX;
            this.startY = startY;
            this.x = startX;
            this.y = y;
            // The right shift is arithmetic, so it rounds toward negative infinity: with a shift
            // of 2, a gap of 10 gives 2 and a gap of -10 gives -3.
            this.stepX = startX - fromX >> constants[1];
            this.stepY = constants[2];
      }

      /**
       * Start and current position coincide here and both steps stay 0.
       */
      public Cursor(final short id, final short statsId, final int x, final int y) {
            this.id = id;
            this.stats = StatsTable.get(statsId);
            this.x = x;
            this.startX = x;
            this.y = y;
            this.startY = y;
            this.state = (byte) constants[3];
      }

      /**
       * Steps are measured from the start point, not from the previous position, so repeated moves
       * never accumulate.
       */
      public final void moveTo(final int x, final int y) {
            this.x = x;
            this.y = y;
            this.stepX = x - this.startX >> constants[1];
            this.stepY = y - this.startY >> constants[1];
            this.state = (byte) constants[1];
      }

      private static void initStrings() {
            Cursor.constantData = decode(new byte[]{});
      }

      // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes
      private static String decode(final byte[] data) {
            final int length = data.length - 2;
            final byte[] out = new byte[length];
            final byte[] key = {};
            for (int i = 0; i < length; ++i) {
                  // Each byte is XORed with i*13 and the key byte at (i*7+3) mod 16, then the key
                  // byte at i mod 16 is subtracted, all masked to 8 bits.
                  out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                          & 0xff);
            }
            int checksum = 0;
            for (int i = 0; i < length; ++i) {
                  checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
            }
            if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
                  // A checksum mismatch gives an empty string rather than an exception, which in
                  // turn gives initConstants an empty table.
                  return "";
            }
            try {
                  return new String(out, 0, length, "UTF-8");
            }
            catch (Exception e) {
                  return "";
            }
      }

      // Packs every four characters of constantData into one int
      private static void initConstants() {
            final String s = Cursor.constantData;
            // Trailing characters beyond a multiple of four are dropped, so 10 characters give 2
            // ints.
            final int length = s.length() / 4;
            Cursor.constants = new int[length];
            for (int i = 0; i < length; ++i) {
                  Cursor.constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                          | s.charAt(i * 4 + 3);
            }
      }
}
