/*
 * Models one owned item instance: a shared config, a list of effects with amounts, and timing
 * fields. Most predicates compare kind or config.category against static int table entries and
 * return intTable[1] != 0 or intTable[0] != 0 as their true and false results. copy builds an
 * independent effect list, and advanceTo builds on copy to rescale amounts. The static block
 * decodes the time zone id and the table string, then unpacks the table.
 */
package game.model;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Unit {

    public Item config;
    public int count;
    public boolean selected;
    public Image icon;
    public int index;
    public int bonus;
    public int kind;
    public int ordinal;
    public int power;
    public int stage;
    private int tier;
    private int rank;
    public int stock;
    public int slot;
    public int value, cost, weight;
    public int level;
    public EffectSpec info;
    public EffectList effects;

    public boolean active;
    public boolean visible;
    public boolean locked;
    public boolean paused;
    public long remainingMillis;
    public long timestamp;
    public long lastUpdate;
    public long startTime;

    public Unit() {
        // active, visible, locked and count all start from intTable[0]. Fields that copy does not
        // overwrite keep these defaults in a clone.
        this.active = !(intTable[0] == 0);
        this.lastUpdate = 0L;
        this.timestamp = 0L;
        this.visible = intTable[0] != 0;
        this.locked = !(intTable[0] == 0);
        this.count = intTable[0];
        this.startTime = 0L;
    }

    public final boolean isKindA() {
        return kind == intTable[11]
                ? intTable[1] != 0
                : intTable[0] != 0;
    }

    /** Decodes an encoded UTF-8 string; returns an empty string when the checksum does not match. */
    private static String decodeString(byte[] encoded) {
        // Uses the same byte scheme and 16-bit checksum as Sprite.decodeString, with the last two
        // bytes as the expected checksum.
        int n = encoded.length - 2;
        byte[] result = new byte[n];

        byte[] key = new byte[]{};

        for (int r = 0; r < n; r++) {
            int a = encoded[r] & 0xFF;
            int b = (r * 13) & 0xFF;
            int c = key[(r * 7 + 3) & 0x0F] & 0xFF;
            result[r] = (byte) ((a ^ b ^ c) - (key[r & 0x0F] & 0xFF));
        }

        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);

        if (checksum != expected)
            return "";

        try {
            return new String(result, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /** Clears the remaining time unless the category is in range. */
    public final void clearExpiredTimer() {
        // Only out-of-range categories lose their remaining time, so repeated calls change nothing
        // further.
        if (!this.isInRange()) {
            this.remainingMillis = 0L;
        }
    }

    /** Maps the item score to a tier. */
    public final int getTier() {

        // Each band includes its lower bound and excludes its upper bound, so a score equal to
        // intTable[15] maps to intTable[4]. A score of zero or below matches no band and falls
        // through to intTable[22], the same result as scores at or above intTable[37].
        if (this.config.score > 0 && this.config.score < intTable[15])
            return intTable[30];

        if (this.config.score >= intTable[15] && this.config.score < intTable[35])
            return intTable[4];

        if (this.config.score >= intTable[35] && this.config.score < intTable[36])
            return intTable[9];

        if (this.config.score >= intTable[36] && this.config.score < intTable[37])
            return intTable[11];

        return intTable[22];
    }

    /** Returns a selected copy moved to the given index, with effect amounts scaled by the index change. */
    public final Unit advanceTo(int newIndex) {
        // This works on a copy, which has fresh Effect objects, so this unit's amounts never
        // change here.
        Unit upgraded = this.copy();
        upgraded.selected = intTable[1] != 0;

        // When the index is unchanged, the copy comes back marked selected with its amounts as
        // they were.
        int delta = newIndex - upgraded.index;
        if (delta == 0)
            return upgraded;

        upgraded.index = newIndex;

        if (upgraded.effects != null) {
            for (int i = intTable[0]; i < upgraded.effects.size(); i++) {
                Effect effect = (Effect) upgraded.effects.elementAt(i);

                // Type ids intTable[2] and intTable[3] are checked first and scale by intTable[12]
                // per index step. Other listed ids scale by intTable[7], [25], [24] or [23]
                // according to their group, and ids that are not listed stay unchanged. A negative
                // delta lowers amounts: moving from index 5 to 3 subtracts twice the group's
                // factor.
                if (effect.spec.typeId != intTable[2] && effect.spec.typeId != intTable[3]) {
                    if (effect.spec.typeId == intTable[4] || effect.spec.typeId == intTable[5] || effect.spec.typeId == intTable[6]) {
                        effect.amount += delta * intTable[7];
                    } else if (effect.spec.typeId == intTable[7] || effect.spec.typeId == intTable[8] || effect.spec.typeId == intTable[9]
                            || effect.spec.typeId == intTable[10] || effect.spec.typeId == intTable[11] || effect.spec.typeId == intTable[12]
                            || effect.spec.typeId == intTable[13] || effect.spec.typeId == intTable[14] || effect.spec.typeId == intTable[15]) {
                        effect.amount += delta * intTable[25];
                    } else if (effect.spec.typeId == intTable[16] || effect.spec.typeId == intTable[17] || effect.spec.typeId == intTable[18]
                            || effect.spec.typeId == intTable[19] || effect.spec.typeId == intTable[20] || effect.spec.typeId == intTable[21]) {
                        effect.amount += delta * intTable[24];
                    } else if (effect.spec.typeId == intTable[22]) {
                        effect.amount += delta * intTable[23];
                    }
                } else {
                    effect.amount += delta * intTable[12];
                }
            }
        }

        return upgraded;
    }

    public final boolean isKindG() {
        return this.kind == intTable[28]
                ? intTable[1] != 0
                : intTable[0] != 0;
    }

    /** True when the index equals the tier derived from the score. */
    public final boolean isAtTier() {
        return this.getTier() == this.index
                ? intTable[1] != 0
                : intTable[0] != 0;
    }

    public final boolean hasEffectKind38() {
        // This returns at the first effect with type id intTable[38]. A null effect list gives the
        // false result.
        if (this.effects != null) {
            for (int i = intTable[0]; i < this.effects.size(); i++) {
                if (((Effect) this.effects.elementAt(i)).spec.typeId == intTable[38]) {
                    return intTable[1] != 0;
                }
            }
        }
        return intTable[0] != 0;
    }

    public final boolean isRangeLow() {
        // Both bounds are inclusive, so category 0 and category intTable[12] both match.
        if (this.config.category >= 0 && this.config.category <= intTable[12]) {
            return intTable[1] != 0;
        }
        return intTable[0] != 0;
    }

    /** range gating helper */
    public final boolean isInRange() {
        // Both ends are inclusive, so categories equal to intTable[26] or intTable[27] count as in
        // range.
        return intTable[26] <= this.config.category && this.config.category <= intTable[27]
                ? intTable[1] != 0
                : intTable[0] != 0;
    }

    public final boolean isKindC() {

        return this.kind == intTable[25] || this.kind == intTable[23] || this.kind == intTable[30] || this.kind == intTable[31] ? intTable[1] != 0 : intTable[0] != 0;
    }

    /** Formats the remaining time in the largest whole unit, from months down to minutes. */
    public final String getRemainingText() {
        // Units are tried from largest to smallest with truncation, using 30-day months and 7-day
        // weeks. For example, 90,000,000 ms is 90,000 s, which is below 604,800 but at least
        // 86,400, so the result is 1 followed by Labels.days. A positive time under a minute gives
        // an empty string, while zero or less gives Labels.never.
        if (this.remainingMillis <= 0) {
            return Labels.never;
        } else if (this.remainingMillis / 1000L >= 2592000L) {
            long value = this.remainingMillis / 1000L / 2592000L;
            return value + " " + Labels.months;
        } else if (this.remainingMillis / 1000L >= 604800L) {
            long value = this.remainingMillis / 1000L / 604800L;
            return value + " " + Labels.weeks;
        } else if (this.remainingMillis / 1000L >= 86400L) {
            long value = this.remainingMillis / 1000L / 86400L;
            return value + " " + Labels.days;
        } else if (this.remainingMillis / 1000L >= 3600L) {
            long value = this.remainingMillis / 1000L / 3600L;
            return value + " " + Labels.hours;
        } else {
            return this.remainingMillis / 1000L >= 60L ? this.remainingMillis / 1000L / 60L + " " + Labels.minutes : "";
        }
    }

    private static void initStrings() {
        // timeZoneId is set only here, at class load, before any getDateText call can read it.
        timeZoneId = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    public final boolean isKindD() {

        // Category zero is matched literally, and the other four values come from the table.
        return this.config.category == 0 || this.config.category == intTable[29] || this.config.category == intTable[30] || this.config.category == intTable[2] || this.config.category == intTable[4] ? intTable[1] != 0 : intTable[0] != 0;
    }

    public final boolean isKindE() {
        // kind is compared with eighteen table entries. isActionable treats any match here as
        // actionable without checking the other kinds.
        return this.kind == intTable[15] || this.kind == intTable[16] || this.kind == intTable[17] || this.kind == intTable[18] || this.kind == intTable[19] || this.kind == intTable[20] || this.kind == intTable[21] || this.kind == intTable[32]
                || this.kind == intTable[33] || this.kind == intTable[26] || this.kind == intTable[22] || this.kind == intTable[13] || this.kind == intTable[14] || this.kind == intTable[6] || this.kind == intTable[29] || this.kind == intTable[2]
                || this.kind == intTable[4] || this.kind == intTable[28] ? intTable[1] != 0 : intTable[0] != 0;
    }

    public final Unit copy() {
        // The clone shares config and each effect's spec by reference, but gets its own EffectList
        // and new Effect objects. Changing an amount in the clone therefore leaves the original
        // alone. count, icon, slot, cost, info, active, visible, locked, timestamp, lastUpdate and
        // startTime are not copied and keep constructor defaults.
        Unit clone = new Unit();
        clone.config = this.config;
        if (this.effects != null) {
            clone.effects = new EffectList();
            for (int i = intTable[0]; i < this.effects.size(); i++) {
                Effect e = new Effect();
                e.spec = ((Effect) this.effects.elementAt(i)).spec;
                e.amount = ((Effect) this.effects.elementAt(i)).amount;
                clone.effects.addElement(e);
            }
        }
        clone.ordinal = this.ordinal;
        clone.tier = this.tier;
        clone.power = this.power;
        clone.level = this.level;
        clone.remainingMillis = this.remainingMillis;
        clone.selected = this.selected;
        clone.stage = this.stage;
        clone.index = this.index;
        clone.weight = this.weight;
        clone.bonus = this.bonus;
        clone.value = this.value;
        clone.rank = this.rank;
        clone.stock = this.stock;
        clone.kind = this.kind;
        clone.paused = this.paused;
        return clone;
    }

    public final boolean isTypeOne() {
        return this.config.category == intTable[1] ? intTable[1] != 0 : intTable[0] != 0;
    }

    public final boolean isKindF() {
        return this.kind == intTable[12]
                ? intTable[1] != 0
                : intTable[0] != 0;
    }

    public final boolean isKindB() {
        // The negated conjunction is true when kind equals intTable[3] or intTable[5].
        return !(this.kind != intTable[3] && this.kind != intTable[5]) ? intTable[1] != 0 : intTable[0] != 0;
    }

    public final boolean isKindH() {
        return this.config.category == intTable[28]
                ? intTable[1] != 0
                : intTable[0] != 0;
    }

    /** Counts effects whose spec belongs to the given group. */
    public final int countByGroup(int filterType) {
        // Null entries are skipped, and a null effect list returns the starting count intTable[0].
        int count = intTable[0];
        if (this.effects != null) {
            for (int i = intTable[0]; i < this.effects.size(); i++) {
                Effect e = (Effect) this.effects.elementAt(i);
                if (e != null && e.spec.group == filterType) {
                    count++;
                }
            }
        }
        return count;
    }

    public final boolean isKindI() {
        return this.kind == intTable[34] ? intTable[1] != 0 : intTable[0] != 0;
    }

    public final boolean isActionable() {
        if (this.isKindE()) return intTable[1] != 0;
        return this.isKindA() || this.isKindF() || this.isKindI() || this.isKindG() ? intTable[1] != 0 : intTable[0] != 0;
    }

    /** Formats the stored time as day/month/year followed by hour and minute. */
    public final String getDateText() {
        if (this.remainingMillis <= 0) {
            return Labels.never;
        }
        // new Date reads remainingMillis as milliseconds since the epoch, and the fields are read
        // in the zone named by timeZoneId.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        calendar.setTime(new Date(this.remainingMillis));
        int hour = calendar.get(intTable[8]);
        int minute = calendar.get(intTable[9]);
        int day = calendar.get(intTable[25]);
        // Calendar counts months from zero, and intTable[1] is added to the month value before
        // formatting.
        int month = calendar.get(intTable[29]) + intTable[1];
        int year = calendar.get(intTable[1]);
        // Minutes below 10 get a leading zero, so the time reads 9:05 rather than 9:5, and the
        // text ends with an apostrophe.
        return day + "/" + month + "/" + year + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + "'";
    }

    /** Returns the amount of the first matching effect, or a default value. */
    public final int getEffectValue() {
        // Returns the amount of the first effect with type id intTable[39]. With a null list or no
        // match it returns intTable[40], so a caller cannot tell that fallback from a stored
        // amount of the same value.
        if (this.effects != null) {
            for (int i = intTable[0]; i < this.effects.size(); i++) {

                Effect e = (Effect) this.effects.elementAt(i);
                if (e != null && e.spec.typeId == intTable[39]) {
                    return e.amount;
                }
            }
        }
        return intTable[40];
    }

    public final boolean isKindJ() {
        // The negated conjunction is true when category equals any of intTable[23], [25], [3] or
        // [5].
        return !(this.config.category != intTable[23] && this.config.category != intTable[25] && this.config.category != intTable[3] && this.config.category != intTable[5])
                ? intTable[1] != 0
                : intTable[0] != 0;
    }

    public final boolean hasEffectType(int typeKey) {
        // Null entries are skipped and the search stops at the first match. A null list gives the
        // false result.
        if (this.effects != null) {
            for (int i = intTable[0]; i < this.effects.size(); i++) {
                Effect e = (Effect) this.effects.elementAt(i);
                if (e != null && e.spec.typeId == typeKey) {
                    return intTable[1] != 0;
                }
            }
        }
        return intTable[0] != 0;
    }

    private static String timeZoneId;

    /**
     * Shared by every Unit, filled once by initIntTable and read by the constructor and most
     * methods.
     */
    private static int[] intTable;
    private static String encodedTable;

    static {
        // initStrings must run first, because initIntTable reads the encodedTable it sets.
        initStrings();
        initIntTable();
    }

    private static void initIntTable() {
        String s = encodedTable;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            // As in Sprite, four chars pack big-endian into one int, and leftover chars past a
            // multiple of four are dropped.
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
}
