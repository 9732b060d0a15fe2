/*
 * Models one placed building: its grid position, its UnitType, a list of Stat effects and several
 * timers and flags. Nearly every predicate compares kind, type.category or type.score against
 * entries of a static int table. The static initializer fills that table when the class loads, so
 * every constructor call and query depends on it. The copy and advanceTo methods let callers
 * derive an altered building while the original and its Stat objects stay untouched. remainingText
 * and dateText turn remainingMs into display text.
 */
package app.game;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Building {
    public int x;
    public int y;
    public int width;
    public Image icon;
    public int turn;
    public int kind;
    public int count;
    public int rank;
    public int stage;
    public ItemList effects;
    public UnitType type;
    public boolean hidden;
    public int cost;
    private int flags;
    public long remainingMs;
    public int times;
    public boolean locked;
    public long startTime;
    public long elapsedMs;
    public long lastTime;
    private int tag;
    public boolean paused;
    public boolean marked;
    public int level;
    public int progress;
    public int slot;
    public boolean active;
    public StatType state;
    private static String timeZoneId;
    private static String dataString;
    private static int[] constants;

    public Building() {
        // The three flags and progress are all seeded from constants[0], so the table must already
        // be filled, which the static block guarantees. Fields not set here keep Java defaults.
        hidden = (false | Building.constants[0] != 0);
        locked = (false | Building.constants[0] != 0);
        paused = (false | Building.constants[0] != 0);
        elapsedMs = 0L;
        lastTime = 0L;
        progress = Building.constants[0];
        startTime = 0L;
    }

    public final boolean isUpgrading() {
        if (this.kind == Building.constants[11]) {
            // In every predicate, "true | x" is always true. The other branch, "false | x", yields
            // exactly x, so these methods return constants[0] != 0 rather than a literal false.
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean isMilitary() {
        if (this.kind == Building.constants[25] || this.kind == Building.constants[23] || this.kind == Building.constants[30] || this.kind == Building.constants[31]) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    /**
     * Scans effects in order and stops at the first non-null Stat whose type.kind equals the
     * argument. A null list yields the fallback branch.
     */
    public final boolean hasStatOfType(final int effectKind) {
        if (this.effects != null) {
            for (int i = Building.constants[0]; i < this.effects.size(); ++i) {
                final Stat stat;
                if ((stat = (Stat)this.effects.elementAt(i)) != null && stat.type.kind == effectKind) {
                    return true | Building.constants[1] != 0;
                }
            }
        }
        return false | Building.constants[0] != 0;
    }

    public final int getTier() {
        // Buckets type.score into half-open ranges bounded by constants[15], [35], [36] and [37],
        // each mapped to its own table entry. A score matching none of the ranges gets
        // constants[22].
        if (this.type.score > 0 && this.type.score < Building.constants[15]) {
            return Building.constants[30];
        }
        if (this.type.score >= Building.constants[15] && this.type.score < Building.constants[35]) {
            return Building.constants[4];
        }
        if (this.type.score >= Building.constants[35] && this.type.score < Building.constants[36]) {
            return Building.constants[9];
        }
        if (this.type.score >= Building.constants[36] && this.type.score < Building.constants[37]) {
            return Building.constants[11];
        }
        return Building.constants[22];
    }

    public final boolean isDefault() {
        if (this.type.category == Building.constants[1]) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean isInWindow() {
        if (Building.constants[26] <= this.type.category && this.type.category <= Building.constants[27]) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean isStorage() {
        if (this.kind == Building.constants[3] || this.kind == Building.constants[5]) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean isBuilding() {
        if (this.kind == Building.constants[28]) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean isPaused() {
        if (this.kind == Building.constants[34]) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean isResource() {
        if (this.type.category == Building.constants[23] || this.type.category == Building.constants[25] || this.type.category == Building.constants[3] || this.type.category == Building.constants[5]) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean isBusy() {
        // Producer kinds are tested first. Any of the upgrade, repair, pause or build states also
        // counts as busy.
        if (this.isProducer()) {
            return true | Building.constants[1] != 0;
        }
        if (this.isUpgrading() || this.isRepairing() || this.isPaused() || this.isBuilding()) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean isCapped() {
        if (this.type.category == Building.constants[28]) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean isRepairing() {
        if (this.kind == Building.constants[12]) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean isSpecial() {
        if (this.type.category == 0 || this.type.category == Building.constants[29] || this.type.category == Building.constants[30] || this.type.category == Building.constants[2] || this.type.category == Building.constants[4]) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean isEarlyStage() {
        if (this.type.category >= 0 && this.type.category <= Building.constants[12]) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean isProducer() {
        // A single kind comparison against eighteen table entries. The building is a producer if
        // kind matches any one of them.
        if (this.kind == Building.constants[15] || this.kind == Building.constants[16] || this.kind == Building.constants[17] || this.kind == Building.constants[18] || this.kind == Building.constants[19] || this.kind == Building.constants[20] || this.kind == Building.constants[21] || this.kind == Building.constants[32] || this.kind == Building.constants[33] || this.kind == Building.constants[26] || this.kind == Building.constants[22] || this.kind == Building.constants[13] || this.kind == Building.constants[14] || this.kind == Building.constants[6] || this.kind == Building.constants[29] || this.kind == Building.constants[2] || this.kind == Building.constants[4] || this.kind == Building.constants[28]) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final boolean hasEffect() {
        if (this.effects != null) {
            for (int i = Building.constants[0]; i < this.effects.size(); ++i) {
                // Unlike hasStatOfType, this method casts and dereferences each element directly.
                if (((Stat)this.effects.elementAt(i)).type.kind == Building.constants[38]) {
                    return true | Building.constants[1] != 0;
                }
            }
        }
        return false | Building.constants[0] != 0;
    }

    public final int getValue() {
        if (this.effects != null) {
            for (int i = Building.constants[0]; i < this.effects.size(); ++i) {
                final Stat stat;
                // Returns the value of the first matching Stat. If the list is null or has no
                // match, it returns constants[40].
                if ((stat = (Stat)this.effects.elementAt(i)) != null && stat.type.kind == Building.constants[39]) {
                    return stat.value;
                }
            }
        }
        return Building.constants[40];
    }

    /**
     * Counts Stats by type.group rather than type.kind, so several kinds in one group each add one
     * to the total.
     */
    public final int countOfKind(final int group) {
        int total = Building.constants[0];
        if (this.effects != null) {
            for (int i = Building.constants[0]; i < this.effects.size(); ++i) {
                final Stat stat;
                if ((stat = (Stat)this.effects.elementAt(i)) != null && stat.type.group == group) {
                    ++total;
                }
            }
        }
        return total;
    }

    public final boolean isAtTier() {
        // Compares the score-derived tier from getTier with the building's current turn field.
        if (this.getTier() == this.turn) {
            return true | Building.constants[1] != 0;
        }
        return false | Building.constants[0] != 0;
    }

    public final void clearExpired() {
        // Buildings whose category lies outside the constants[26]..constants[27] window lose their
        // remaining time entirely.
        if (!this.isInWindow()) {
            this.remainingMs = 0L;
        }
    }

    public final Building advanceTo(final int turn) {
        final Building copy;
        (copy = this.copy()).marked = (false | Building.constants[1] != 0);
        final int delta;
        // If delta is zero, the copy is returned with no stat change. A negative delta subtracts
        // the same per-turn amounts.
        if ((delta = turn - copy.turn) == 0) {
            return copy;
        }
        copy.turn = turn;
        if (copy.effects != null) {
            for (int i = Building.constants[0]; i < copy.effects.size(); ++i) {
                final Stat stat;
                // Each Stat kind falls into one of five groups, and each group has its own
                // per-turn multiplier. Kinds in no group keep their value. For example, going from
                // turn 1 to turn 3 gives delta 2, so a Stat of kind constants[2] gains 2 *
                // constants[12].
                if ((stat = (Stat)copy.effects.elementAt(i)).type.kind != Building.constants[2] && stat.type.kind != Building.constants[3]) {
                    if (stat.type.kind != Building.constants[4] && stat.type.kind != Building.constants[5] && stat.type.kind != Building.constants[6]) {
                        if (stat.type.kind != Building.constants[7] && stat.type.kind != Building.constants[8] && stat.type.kind != Building.constants[9] && stat.type.kind != Building.constants[10] && stat.type.kind != Building.constants[11] && stat.type.kind != Building.constants[12] && stat.type.kind != Building.constants[13] && stat.type.kind != Building.constants[14] && stat.type.kind != Building.constants[15]) {
                            if (stat.type.kind != Building.constants[16] && stat.type.kind != Building.constants[17] && stat.type.kind != Building.constants[18] && stat.type.kind != Building.constants[19] && stat.type.kind != Building.constants[20] && stat.type.kind != Building.constants[21]) {
                                if (stat.type.kind == Building.constants[22]) {
                                    stat.value += delta * Building.constants[23];
                                }
                            }
                            else {
                                stat.value += delta * Building.constants[24];
                            }
                        }
                        else {
                            stat.value += delta * Building.constants[25];
                        }
                    }
                    else {
                        stat.value += delta * Building.constants[7];
                    }
                }
                else {
                    stat.value += delta * Building.constants[12];
                }
            }
        }
        return copy;
    }

    public final String remainingText() {
        if (this.remainingMs <= 0L) {
            return UiText.noTime;
        }
        // The thresholds are 30 days, 7 days, 1 day, 1 hour and 1 minute, measured in seconds.
        // Only the largest fitting unit is shown, truncated by integer division. For example,
        // 5,400,000 ms is 5400 s, which shows as 1 hour.
        if (this.remainingMs / 1000L >= 2592000L) {
            return this.remainingMs / 1000L / 2592000L + " " + UiText.months;
        }
        if (this.remainingMs / 1000L >= 604800L) {
            return this.remainingMs / 1000L / 604800L + " " + UiText.weeks;
        }
        if (this.remainingMs / 1000L >= 86400L) {
            return this.remainingMs / 1000L / 86400L + " " + UiText.days;
        }
        if (this.remainingMs / 1000L >= 3600L) {
            return this.remainingMs / 1000L / 3600L + " " + UiText.hours;
        }
        if (this.remainingMs / 1000L >= 60L) {
            return this.remainingMs / 1000L / 60L + " " + UiText.minutes;
        }
        // A positive remaining time under 60 seconds gives an empty string rather than the noTime
        // text.
        return "";
    }

    public final String dateText() {
        if (this.remainingMs <= 0L) {
            return UiText.noTime;
        }
        final Calendar calendar;
        (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(Building.timeZoneId));
        // Here remainingMs is read as an absolute epoch time in milliseconds, not as a duration.
        // It is shown in the zone named by timeZoneId.
        calendar.setTime(new Date(this.remainingMs));
        final int hour = calendar.get(Building.constants[8]);
        final int minute = calendar.get(Building.constants[9]);
        final int day = calendar.get(Building.constants[25]);
        final int month = calendar.get(Building.constants[29]) + Building.constants[1];
        final int year = calendar.get(Building.constants[1]);
        // Minutes below 10 get a leading zero, so 9 hours and 5 minutes reads "9:05", followed by
        // an apostrophe.
        return day + "/" + month + "/" + year + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + "'";
    }

    public final Building copy() {
        final Building result;
        (result = new Building()).type = this.type;
        if (this.effects != null) {
            result.effects = new ItemList();
            for (int i = Building.constants[0]; i < this.effects.size(); ++i) {
                final Stat stat;
                (stat = new Stat()).type = ((Stat)this.effects.elementAt(i)).type;
                stat.value = ((Stat)this.effects.elementAt(i)).value;
                result.effects.addElement(stat);
            }
        }
        // Only the fields listed here are carried over. Others, such as icon, width, count,
        // hidden, startTime, elapsedMs and state, get the constructor's values.
        result.x = this.x;
        result.tag = this.tag;
        result.slot = this.slot;
        result.level = this.level;
        result.remainingMs = this.remainingMs;
        result.marked = this.marked;
        result.y = this.y;
        result.turn = this.turn;
        result.stage = this.stage;
        result.times = this.times;
        result.cost = this.cost;
        result.flags = this.flags;
        result.rank = this.rank;
        result.kind = this.kind;
        result.active = this.active;
        return result;
    }

    // Decodes an encoded string; yields an empty string when the trailing checksum does not match.
    private static String decodeText(final byte[] encoded) {
        // The last two bytes of the input hold the checksum, so the input must have at least two
        // bytes.
        final byte[] decoded = new byte[encoded.length - 2];
        final byte[] key = {};
        for (int i = 0; i < decoded.length; ++i) {
            // Each byte is XORed with a position-based value (i * 13) and with one key byte, and
            // then another key byte is subtracted, all reduced to 8 bits.
            decoded[i] = (byte)((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < decoded.length; ++j) {
            // The checksum is a rolling hash with multiplier 31, kept to 16 bits. It is compared
            // with the stored bytes read big-endian: high byte first, then low byte.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        if (checksum != ((encoded[decoded.length] & 0xFF) << 8 | (encoded[decoded.length + 1] & 0xFF))) {
            return "";
        }
        try {
            // A UTF-8 decoding failure also yields an empty string.
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initStatics() {
        // This runs before initConstants, which reads dataString.
        Building.timeZoneId = decodeText(new byte[] {});
        Building.dataString = decodeText(new byte[] {});
    }

    // Packs every four characters of the data string into one int of the constant table.
    private static void initConstants() {
        final String dataString = Building.dataString;
        // The length is divided by 4 with truncation, so one to three leftover characters are
        // ignored. For example, 10 characters give 2 ints.
        Building.constants = new int[dataString.length() / 4];
        for (int i = 0; i < Building.constants.length; ++i) {
            // The characters are ORed after shifting, so a character above 0xFF would spill into
            // the neighbouring byte positions.
            Building.constants[i] = (dataString.charAt(i * 4) << 24 | dataString.charAt(i * 4 + 1) << 16 | dataString.charAt(i * 4 + 2) << 8 | dataString.charAt(i * 4 + 3));
        }
    }

    static {
        // This order is required: initConstants reads dataString, which initStatics sets.
        initStatics();
        initConstants();
    }
}
