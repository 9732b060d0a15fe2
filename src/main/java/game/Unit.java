/*
 * Describes one owned item: a shared Status in info, a list of ItemSlot entries in items, a kind
 * code, a stage and a time value in remainingMillis. Most methods are predicates that compare
 * kind, info.category or info.level with entries of the static constants table, returning
 * constants[1] != 0 on a match and constants[0] != 0 otherwise. copy rebuilds the slot list so
 * that advanceStage can rescale slot values without touching the original. Two formatters render
 * remainingMillis, one as a duration and one as a calendar date.
 */
package game;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Unit {

    /**
     * Time zone ID used only by getDateText, decoded in initStrings.
     */
    private static String timeZoneId;

    private static String constantData;

    private static int[] constants;
    public ItemInfo meta;
    public Status info;
    public Image icon;
    public long startTime;
    public long lastUpdate;
    public int stage;
    public int slot;
    public int baseX;
    public int baseY;
    public int power;
    public int rank;
    public int score;
    public int cost;
    public int count;
    public boolean locked;
    public int kind;
    public int ownerId;
    public ItemList items;
    public int bonus;
    /**
     * extra and flags are private and are only carried across by copy.
     */
    private int extra;
    private int flags;
    public int minValue;
    public boolean visible;
    /**
     * This is an instance initializer, so it runs after the static block has already filled the
     * table.
     */
    public boolean active = Unit.constants[0] != 0;
    /**
     * Drives both text formatters, and clearExpiry zeroes it for non-temporary items.
     */
    public long remainingMillis;
    public long lastStamp;
    public boolean enabled;
    public boolean modified;

    static {
        initStrings();
        // initStrings fills timeZoneId and constantData first, because initConstants reads
        // constantData.
        initConstants();
    }

    public Unit() {
        this.lastUpdate = 0L;
        this.lastStamp = 0L;
        this.visible = constants[0] != 0;
        this.locked = constants[0] != 0;
        this.slot = constants[0];
        this.startTime = 0L;
    }

    public final boolean isDone() {

        if (this.kind == constants[11]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    private static String decodeString(byte[] encoded) {

        byte[] key = {};
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];

        int index;
        for (index = 0; index < len; ++index) {
            // Uses the same scheme as in Sprite: XOR with index*13 and with one key byte, subtract
            // a second key byte, and keep the low 8 bits.
            decoded[index] = (byte) (((encoded[index] & 255) ^ ((index * 13) & 255) ^ (key[((index * 7) + 3) & 15] & 255))
                    - (key[index & 15] & 255) & 255);
        }

        index = 0;

        // 16-bit checksum stored in the last two bytes
        int checksum;
        // Rolling hash modulo 65536: for decoded bytes 1 and 2 it goes to 1, then to 1*31+2 = 33,
        // so the trailer must be 0x00 0x21; a mismatch or a failed UTF-8 conversion yields an
        // empty string.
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

    public final void clearExpiry() {

        // Temporary items keep their countdown; every other item loses it, after which both
        // formatters return Strings.noTimeLeft.
        if (!this.isTemporary()) {
            this.remainingMillis = 0L;
        }
    }

    /**
     * Tests half-open level bands [low, high) in ascending order and returns the value tied to the
     * first band that holds info.level; a level of 0 or below fails the first band's lower bound,
     * and a level in no band yields constants[22].
     */
    public final int getTier() {

        if ((this.info.level > 0) & (this.info.level < constants[15])) {
            return constants[30];
        } else if ((this.info.level >= constants[15])
                & (this.info.level < constants[35])) {
            return constants[4];
        } else if ((this.info.level >= constants[35])
                & (this.info.level < constants[36])) {
            return constants[9];
        } else {
            return (this.info.level >= constants[36])
                    & (this.info.level < constants[37]) ? constants[11]
                    : constants[22];
        }
    }

    /**
     * Works on a copy, so the receiver is never changed; the copy is flagged modified even when
     * newStage equals the current stage.
     */
    public final Unit advanceStage(int newStage) {

        Unit copy = this.copy();
        copy.modified = constants[1] != 0;
        // The signed stage difference scales each slot's change: going from stage 2 to 5 gives 3,
        // so a slot in the first group gains 3 * constants[12], and going back down subtracts the
        // same amount.
        int offset = newStage - copy.stage;
        if (offset == 0) {
            return copy;
        } else {
            copy.stage = newStage;
            if (copy.items != null) {
                for (int i = constants[0]; i < copy.items.size(); ++i) {
                    ItemSlot item = (ItemSlot) copy.items.elementAt(i);
                    // !(a != b) is simply a == b, and the single | evaluates every comparison; the
                    // else-if chain puts each type code in the first group that lists it, and
                    // codes in no group keep their value.
                    if (!(item.info.typeCode != constants[2])
                            | !(item.info.typeCode != constants[3])) {
                        item.value += offset * constants[12];
                    } else if (!(item.info.typeCode != constants[4])
                            | !(item.info.typeCode != constants[5])
                            | !(item.info.typeCode != constants[6])) {
                        item.value += offset * constants[7];
                    } else if (!(item.info.typeCode != constants[7])
                            | !(item.info.typeCode != constants[8])
                            | !(item.info.typeCode != constants[9])
                            | !(item.info.typeCode != constants[10])
                            | !(item.info.typeCode != constants[11])
                            | !(item.info.typeCode != constants[12])
                            | !(item.info.typeCode != constants[13])
                            | !(item.info.typeCode != constants[14])
                            | !(item.info.typeCode != constants[15])) {
                        item.value += offset * constants[25];
                    } else if (!(item.info.typeCode != constants[16])
                            | !(item.info.typeCode != constants[17])
                            | !(item.info.typeCode != constants[18])
                            | !(item.info.typeCode != constants[19])
                            | !(item.info.typeCode != constants[20])
                            | !(item.info.typeCode != constants[21])) {
                        item.value += offset * constants[24];
                    } else if (item.info.typeCode == constants[22]) {
                        item.value += offset * constants[23];
                    }
                }
            }

            return copy;
        }
    }

    public final boolean isPaused() {

        if (this.kind == constants[28]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isAtStage() {

        // Depends on info.level through getTier, so info must be set before calling.
        if (this.getTier() == this.stage) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean hasSpecialItem() {

        // Returns on the first slot whose type code matches; a null list counts as no match.
        if (this.items != null) {
            for (int i = constants[0]; i < this.items.size(); ++i) {
                ItemSlot item = (ItemSlot) this.items.elementAt(i);
                if (item.info.typeCode == constants[38]) {
                    return constants[1] != 0;
                }
            }
        }

        return constants[0] != 0;
    }

    public final boolean isBasic() {

        // Inclusive range from 0 to constants[12]; the non-short-circuit & still reads both
        // bounds.
        if ((this.info.category >= 0) & (this.info.category <= constants[12])) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isTemporary() {

        // Both bounds are inclusive, and clearExpiry relies on this test.
        if (constants[26] <= this.info.category && this.info.category <= constants[27]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isMoving() {

        if ((this.kind == constants[25])
                | (this.kind == constants[23])
                | (this.kind == constants[30])
                | (this.kind == constants[31])) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Shows only the largest whole unit, with months taken as 30 days: 90,000,000 ms is 90,000 s,
     * below a week but at least 86,400 s, so the result is "1 " plus Strings.days. Positive values
     * under 60 seconds give an empty string.
     */
    public final String getTimeLeftText() {

        if (this.remainingMillis <= 0L) {
            return Strings.noTimeLeft;
        } else {
            return (this.remainingMillis / 1000L) >= 2592000L ? (((this.remainingMillis / 1000L) / 2592000L)
                    + (" " + Strings.months))
                    : ((this.remainingMillis / 1000L) >= 604800L
                            ? (((this.remainingMillis / 1000L) / 604800L)
                                    + (" " + Strings.weeks))
                            : ((this.remainingMillis / 1000L) >= 86400L
                                    ? (((this.remainingMillis / 1000L) / 86400L)
                                            + (" " + Strings.days))
                                    : ((this.remainingMillis / 1000L) >= 3600L
                                            ? (((this.remainingMillis / 1000L) / 3600L)
                                                    + (" " + Strings.hours))
                                            : ((this.remainingMillis
                                                    / 1000L) >= 60L
                                                            ? (((this.remainingMillis / 1000L) / 60L)
                                                                    + (" "
                                                                            + Strings.minutes))
                                                            : ""))));
        }
    }

    private static void initStrings() {

        timeZoneId = decodeString(new byte[] {});
        constantData = decodeString(new byte[] {});
    }

    public final boolean isSpecial() {

        // The test is inverted: a category equal to 0 or to any of the four listed entries is a
        // match, and anything else is not.
        if ((this.info.category != 0)
                & (this.info.category != constants[29])
                & (this.info.category != constants[30])
                & (this.info.category != constants[2])
                & (this.info.category != constants[4])) {
            return constants[0] != 0;
        } else {
            return constants[1] != 0;
        }
    }

    public final boolean isBlocked() {

        // Eighteen table entries are compared, and isIdle treats a match on any of them as idle.
        if ((this.kind == constants[15])
                | (this.kind == constants[16])
                | (this.kind == constants[17])
                | (this.kind == constants[18])
                | (this.kind == constants[19])
                | (this.kind == constants[20])
                | (this.kind == constants[21])
                | (this.kind == constants[32])
                | (this.kind == constants[33])
                | (this.kind == constants[26])
                | (this.kind == constants[22])
                | (this.kind == constants[13])
                | (this.kind == constants[14])
                | (this.kind == constants[6])
                | (this.kind == constants[29])
                | (this.kind == constants[2])
                | (this.kind == constants[4])
                | (this.kind == constants[28])) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Slots are rebuilt as new ItemSlot objects that share each info but hold their own value, so
     * advanceStage can change values without affecting this unit; info itself stays shared. Fields
     * not copied here, such as meta, icon, startTime, slot, cost and locked, keep what the
     * constructor and field initializers give a fresh Unit.
     */
    public final Unit copy() {

        Unit copy = new Unit();
        copy.info = this.info;
        if (this.items != null) {
            copy.items = new ItemList();

            for (int i = constants[0]; i < this.items.size(); ++i) {
                ItemSlot slot = new ItemSlot();
                slot.info = ((ItemSlot) this.items.elementAt(i)).info;
                slot.value = ((ItemSlot) this.items.elementAt(i)).value;
                copy.items.addElement(slot);
            }
        }

        copy.baseX = this.baseX;
        copy.extra = this.extra;
        copy.rank = this.rank;
        copy.ownerId = this.ownerId;
        copy.remainingMillis = this.remainingMillis;
        copy.modified = this.modified;
        copy.baseY = this.baseY;
        copy.stage = this.stage;
        copy.score = this.score;
        copy.bonus = this.bonus;
        copy.power = this.power;
        copy.flags = this.flags;
        copy.count = this.count;
        copy.kind = this.kind;
        copy.enabled = this.enabled;
        return copy;
    }

    public final boolean isMarked() {

        if (this.info.category == constants[1]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isRare() {

        if (this.kind == constants[12]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isRunning() {

        if (!(this.kind != constants[3]) | !(this.kind != constants[5])) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isReady() {

        if (this.info.category == constants[28]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final int countOfKind(int group) {

        // The count starts from constants[0] rather than a literal zero, and null slots are
        // skipped.
        int total = constants[0];
        if (this.items != null) {
            for (int i = constants[0]; i < this.items.size(); ++i) {
                ItemSlot item = (ItemSlot) this.items.elementAt(i);
                if (item != null && item.info.group == group) {
                    ++total;
                }
            }
        }

        return total;
    }

    public final boolean isWaiting() {

        if (this.kind == constants[34]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isIdle() {

        // Blocked kinds count as idle outright; otherwise all four checks run because | does not
        // short-circuit, and any one of them makes the unit idle.
        if (this.isBlocked()) {
            return constants[1] != 0;
        } else {
            return this.isDone() | this.isRare() | this.isWaiting() | this.isPaused() ? constants[1] != 0
                    : constants[0] != 0;
        }
    }

    public final String getDateText() {

        if (this.remainingMillis <= 0L) {
            return Strings.noTimeLeft;
        } else {
            // Treats remainingMillis as an absolute time since the epoch in the decoded time zone,
            // unlike getTimeLeftText, which treats it as a duration.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            calendar.setTime(new Date(this.remainingMillis));
            // Calendar fields are selected by table entries used as Calendar field numbers, and
            // the value in month gets constants[1] added.
            int hour = calendar.get(constants[8]);
            int minute = calendar.get(constants[9]);
            int day = calendar.get(constants[25]);
            int month = calendar.get(constants[29]) + constants[1];
            int year = calendar.get(constants[1]);
            // Values of minute below 10 get a leading zero, so 7 prints as 07, and the text ends
            // with an apostrophe.
            return day + "/" + month + "/" + year + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + "\'";
        }
    }

    public final int getBonusAmount() {

        // Returns the value of the first non-null slot with type code constants[39]; with no such
        // slot or no list, constants[40] is the default.
        if (this.items != null) {
            for (int i = constants[0]; i < this.items.size(); ++i) {
                ItemSlot item = (ItemSlot) this.items.elementAt(i);
                if (item != null && item.info.typeCode == constants[39]) {
                    return item.value;
                }
            }
        }

        return constants[40];
    }

    public final boolean isSelected() {

        if (this.info.category == constants[23]
                | this.info.category == constants[25]
                | this.info.category == constants[3]
                | this.info.category == constants[5]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean hasEffect(int typeCode) {

        // Skips null slots and stops at the first slot carrying the given type code.
        if (this.items != null) {
            for (int i = constants[0]; i < this.items.size(); ++i) {
                ItemSlot item = (ItemSlot) this.items.elementAt(i);
                if (item != null && item.info.typeCode == typeCode) {
                    return constants[1] != 0;
                }
            }
        }

        return constants[0] != 0;
    }

    // packs every four chars of the decoded string into one int
    private static void initConstants() {

        String data = constantData;
        // Chars past the last full group of four are dropped, so a 10-char string gives 2 ints.
        // With every char at most 255 each fills one byte, so chars 0, 0, 1, 2 pack to 258.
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
