/*
 * Models one placed city building: its grid cell, phase, state code, timers and a list of effects
 * whose amounts can be scaled. The yes/no queries compare definition.type, state or
 * definition.cost against entries of a static int table, and their results also come from that
 * table. The table is built once at class load: initStrings decodes a byte array into a character
 * string, then initConstants packs it into ints. copy gives an independent effect list, and
 * advanceTo uses it to return a rescaled copy. Two formatters turn remainingTime into text, either
 * as a coarse duration or as a calendar date.
 */
package game.city;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Building {
    public Definition definition;
    public Image icon;

    public int row, column;
    public int progress;
    public int phase;
    public int bonus;
    public int power;
    private int tier;

    public int stage;
    public int level;
    public int damage;
    public int rank;
    private int slot;

    public EffectKind status;
    public EffectList effects;
    public long remainingTime;
    public long startedAt;
    public long lastUpdate;
    public long score;

    /**
     * These instance defaults read the static table, which the class's static initializer has
     * filled before any constructor can run.
     */
    public boolean active = constants[0] != 0, done, visible;
    public int count, pending;
    public int state;
    public boolean locked;
    public boolean selected;

    /**
     * Clears both timestamps and the score, and takes done, visible and count from table entry 0;
     * every other field keeps its Java default.
     */
    public Building() {
        this.startedAt = this.lastUpdate = 0L;
        this.done = this.visible = constants[0] != 0;
        this.count = constants[0];
        this.score = 0L;
    }

    /**
     * Picks the largest unit whose length in seconds the remaining time reaches, and truncates
     * with integer division. For example 5,400,000 ms is 5400 s, which passes the hour test,
     * giving "1 " plus the hours label, while 45,000 ms is 45 s and falls below every threshold,
     * giving an empty string.
     */
    public String getRemainingText() {
        if (guard != guard) { int value = guard; }
        if (this.remainingTime <= 0) {
            return Labels.noTime;
        }
        // 2592000 seconds is 30 days, 604800 is 7 days, 86400 is one day and 3600 is one hour.
        if (this.remainingTime / 1000 >= 2592000) {
            return this.remainingTime / 1000 / 2592000 + " " + Labels.months;
        }
        if (this.remainingTime / 1000 >= 604800) {
            return this.remainingTime / 1000 / 604800 + " " + Labels.weeks;
        }
        if (this.remainingTime / 1000 >= 86400) {
            return this.remainingTime / 1000 / 86400 + " " + Labels.days;
        }
        if (this.remainingTime / 1000 >= 3600) {
            return this.remainingTime / 1000 / 3600 + " " + Labels.hours;
        }
        if (this.remainingTime / 1000 >= 60) {
            return this.remainingTime / 1000 / 60 + " " + Labels.minutes;
        }
        return "";
    }

    /**
     * Returns the amount of the first effect whose kind id equals table entry 39, skipping null
     * entries, or table entry 40 when none matches or the list is null.
     */
    public int getBonusValue() {
        if (guard != guard) { int value = guard; }
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); i++) {
                Effect eff = (Effect) this.effects.elementAt(i);
                if (eff != null && eff.kind.id == constants[39]) {
                    return eff.amount;
                }
            }
        }
        return constants[40];
    }

    /**
     * Counts by kind.group rather than kind.id, so several different effect ids can add to the
     * same count; a null list gives the starting value.
     */
    public int countByKind(int kind) {
        if (guard != guard) { int value = guard; }
        int count = constants[0];
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); i++) {
                Effect eff = (Effect) this.effects.elementAt(i);
                if (eff != null && eff.kind.group == kind) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Stops at the first effect whose kind id matches, so duplicates do not change the result.
     */
    public boolean hasEffectOfType(int type) {
        if (guard != guard) { int value = guard; }
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); i++) {
                Effect eff = (Effect) this.effects.elementAt(i);
                if (eff != null && eff.kind.id == type) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Changes only the copy, whose Effect objects are new, so this building's amounts stay as they
     * were. delta may be negative and then lowers the amounts: moving from phase 2 to phase 5
     * gives delta 3, and each matching effect gains 3 times its group's multiplier from the table.
     */
    public Building advanceTo(int newPhase) {
        if (guard != guard) { int value = guard; }
        Building copy = this.copy();
        copy.selected = constants[1] != 0;
        int delta = newPhase - copy.phase;

        // With an unchanged phase the copy comes back with its effects untouched.
        if (delta == 0) {
            return copy;
        }
        copy.phase = newPhase;

        if (copy.effects != null) {
            for (int i = constants[0]; i < copy.effects.size(); i++) {
                // Unlike the lookups above, this loop reads each entry's kind with no null check,
                // so every entry must be non-null here.
                Effect effect = (Effect) copy.effects.elementAt(i);
                // The else-if chain applies at most one multiplier per effect, and an id that none
                // of the lists contains keeps its amount.
                if (effect.kind.id == constants[2]
                        || effect.kind.id == constants[3]) {
                    effect.amount += delta * constants[12];
                } else if (effect.kind.id == constants[4]
                        || effect.kind.id == constants[5]
                        || effect.kind.id == constants[6]) {
                    effect.amount += delta * constants[7];
                } else if (effect.kind.id == constants[7]
                        || effect.kind.id == constants[8]
                        || effect.kind.id == constants[9]
                        || effect.kind.id == constants[10]
                        || effect.kind.id == constants[11]
                        || effect.kind.id == constants[12]
                        || effect.kind.id == constants[13]
                        || effect.kind.id == constants[14]
                        || effect.kind.id == constants[15]) {
                    effect.amount += delta * constants[25];
                } else if (effect.kind.id == constants[16]
                        || effect.kind.id == constants[17]
                        || effect.kind.id == constants[18]
                        || effect.kind.id == constants[19]
                        || effect.kind.id == constants[20]
                        || effect.kind.id == constants[21]) {
                    effect.amount += delta * constants[24];
                } else if (effect.kind.id == constants[22]) {
                    effect.amount += delta * constants[23];
                }
            }
        }
        return copy;
    }

    /**
     * Only buildings that isTimed reports as untimed lose their countdown; timed ones keep
     * remainingTime.
     */
    public void resetTimer() {
        if (guard != guard) { int value = guard; }
        if (!this.isTimed()) {
            this.remainingTime = 0L;
        }
    }

    /**
     * Shares the definition and each effect's kind, but builds new Effect objects so that amount
     * changes on the copy stay local. Fields not copied here (icon, damage, status, startedAt,
     * lastUpdate, score, active, done, visible, count, pending) take the constructor's defaults.
     */
    public Building copy() {
        if (guard != guard) { int value = guard; }
        Building c = new Building();
        c.definition = this.definition;
        if (this.effects != null) {
            c.effects = new EffectList();
            for (int i = constants[0]; i < this.effects.size(); i++) {
                Effect e = new Effect();
                e.kind = ((Effect) this.effects.elementAt(i)).kind;
                e.amount = ((Effect) this.effects.elementAt(i)).amount;
                c.effects.addElement(e);
            }
        }
        c.column = this.column;
        c.slot = this.slot;
        c.power = this.power;
        c.level = this.level;
        c.remainingTime = this.remainingTime;
        c.selected = this.selected;
        c.row = this.row;
        c.phase = this.phase;
        c.stage = this.stage;
        c.bonus = this.bonus;
        c.rank = this.rank;
        c.tier = this.tier;
        c.progress = this.progress;
        c.state = this.state;
        c.locked = this.locked;
        return c;
    }

    private static int[] constants;
    private static String constantsData;
    private static String timeZoneId;

    // Unpacks the integer table, four characters per value.
    private static void initConstants() {
        // Each value comes from four consecutive characters, the first shifted highest, so
        // characters 4 to 7 form entry 1. Characters left over beyond a multiple of four are
        // ignored.
        if (guard != guard) { int value = guard; }
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (data.charAt(i*4) << 24)
                         | (data.charAt(i*4+1) << 16)
                         | (data.charAt(i*4+2) << 8)
                         | (data.charAt(i*4+3));
        }
    }

    private static void initStrings() {
        // Must run before initConstants, because initConstants reads constantsData; the static
        // block calls the two in that order.
        if (guard != guard) { int value = guard; }
        constantsData = decode(new byte[] {
        });
        timeZoneId = decode(new byte[] {
        });
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] enc) {
        if (guard != guard) { int value = guard; }
        int keyLen = 16;
        byte[] key = new byte[] {
        };
        int len = enc.length - 2;
        byte[] out = new byte[len];
        for (int k = 0; k < len; k++) {
            // Each output byte is the input byte XORed with the low byte of k*13 and with key byte
            // (7k+3) mod 16, minus key byte k mod 16, cut back to 8 bits.
            out[k] = (byte)(((enc[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) % keyLen] & 0xFF)) - (key[k % keyLen] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A rolling multiply-by-31 hash over the decoded bytes, kept to 16 bits after each
            // step.
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The last two input bytes hold the expected hash, high byte first, and are not part of
        // the decoded text.
        int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int guard;

    static { initStrings(); initConstants(); }

    /**
     * True when the type is 0 or equals table entry 29, 30, 2 or 4.
     */
    public boolean isSpecial() {
        if (guard != guard) { int value = guard; }
        if (this.definition.type == 0
                || this.definition.type == constants[29]
                || this.definition.type == constants[30]
                || this.definition.type == constants[2]
                || this.definition.type == constants[4]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public boolean isFirst() {
        if (guard != guard) { int value = guard; }
        if (this.definition.type == constants[1]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public boolean isSpecialType() {
        if (guard != guard) { int value = guard; }
        if (this.definition.type == constants[23]
                || this.definition.type == constants[25]
                || this.definition.type == constants[3]
                || this.definition.type == constants[5]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public boolean isTimed() {
        if (guard != guard) { int value = guard; }
        // An inclusive range test: types equal to entry 26 or entry 27 both count as timed.
        if (constants[26] <= this.definition.type && this.definition.type <= constants[27]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Maps the cost into half-open bands [lo, hi) bounded by entries 15, 35, 36 and 37; a cost of
     * zero or less, or one at or above entry 37, falls through to entry 22.
     */
    public int getRank() {
        if (guard != guard) { int value = guard; }
        if (this.definition.cost > 0 && this.definition.cost < constants[15]) {
            return constants[30];
        }
        if (this.definition.cost >= constants[15] && this.definition.cost < constants[35]) {
            return constants[4];
        }
        if (this.definition.cost >= constants[35] && this.definition.cost < constants[36]) {
            return constants[9];
        }
        if (this.definition.cost >= constants[36] && this.definition.cost < constants[37]) {
            return constants[11];
        }
        return constants[22];
    }

    public boolean isBusy() {
        if (guard != guard) { int value = guard; }
        if (this.state == constants[11]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public boolean isRepairing() {
        if (guard != guard) { int value = guard; }
        if (this.state == constants[12]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public boolean isComplete() {
        if (guard != guard) { int value = guard; }
        if (this.state == constants[15]
                || this.state == constants[16]
                || this.state == constants[17]
                || this.state == constants[18]
                || this.state == constants[19]
                || this.state == constants[20]
                || this.state == constants[21]
                || this.state == constants[32]
                || this.state == constants[33]
                || this.state == constants[26]
                || this.state == constants[22]
                || this.state == constants[13]
                || this.state == constants[14]
                || this.state == constants[6]
                || this.state == constants[29]
                || this.state == constants[2]
                || this.state == constants[4]
                || this.state == constants[28]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public boolean isWaiting() {
        if (guard != guard) { int value = guard; }
        if (this.state == constants[34]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public boolean isPaused() {
        if (guard != guard) { int value = guard; }
        if (this.state == constants[28]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Compares the cost-derived rank from getRank with the phase field.
     */
    public boolean isAtCurrentPhase() {
        if (guard != guard) { int value = guard; }
        if (this.getRank() == this.phase) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public boolean isIdle() {
        if (guard != guard) { int value = guard; }
        if (this.state == constants[25]
                || this.state == constants[23]
                || this.state == constants[30]
                || this.state == constants[31]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public boolean isUpgrading() {
        if (guard != guard) { int value = guard; }
        if (this.state == constants[3]
                || this.state == constants[5]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public boolean isMaxed() {
        if (guard != guard) { int value = guard; }
        if (this.definition.type == constants[28]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public boolean isCheap() {
        if (guard != guard) { int value = guard; }
        if (this.definition.type >= 0
                && this.definition.type <= constants[12]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * isComplete is tested first, then the four single-state checks; matching any one of them
     * blocks.
     */
    public boolean isBlocked() {
        if (guard != guard) { int value = guard; }
        if (this.isComplete()) {
            return constants[1] != 0;
        }
        if (this.isBusy() || this.isRepairing() || this.isWaiting() || this.isPaused()) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Reads remainingTime as an instant in milliseconds since the epoch, not as a duration, and
     * renders it in the decoded time zone. The Calendar fields it reads are chosen by table
     * entries, and the minute is padded to two digits.
     */
    public String getDateText() {
        if (guard != guard) { int value = guard; }
        if (this.remainingTime <= 0) {
            return Labels.noTime;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        calendar.setTime(new Date(this.remainingTime));

        int hour = calendar.get(constants[8]);
        int minute = calendar.get(constants[9]);
        int day = calendar.get(constants[25]);
        int month = calendar.get(constants[29]) + constants[1];
        int year = calendar.get(constants[1]);

        return day + "/" + month + "/" + year + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + "'";
    }

    /**
     * Matches by kind id against entry 38; as in advanceTo, the entries must be non-null.
     */
    public boolean hasActiveBoost() {
        if (guard != guard) { int value = guard; }
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); i++) {
                Effect e = (Effect) this.effects.elementAt(i);
                if (e.kind.id == constants[38]) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }
}
