/*
 * Holds one game contract's state (phase, a status Item, timing, step and a list of typed effects)
 * and answers questions about it through predicates that compare phase or status code against
 * entries of a shared int table. The table is built once in the static initializer: text is
 * decoded, then unpacked four characters per int. Every constructor and most methods index into
 * it, up to index 40, so it must hold at least 41 entries. copy and withStep produce new Contract
 * objects with fresh Effect entries while sharing the status Item. getTier feeds isAtTier, and
 * isBusy plus four phase checks feed isInactive.
 */
package game.model2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Contract {

    /**
     * Never assigned anywhere in this class, so it keeps the int default of 0; its only reads are
     * the self-comparisons in the guard blocks.
     */
    private static int opaqueGuard;

    /**
     * Filled by initConstants and read by index for predicate targets, loop starts and
     * multipliers; a missing index throws ArrayIndexOutOfBoundsException.
     */
    private static int[] constants;

    // encoded strings (XOR/subtract with a key table, 16-bit checksum); decoded at init
    private static String timeZoneId;
    /**
     * Packed source for constants, unpacked four characters per int.
     */
    private static String constantsData;

    /**
     * The last two input bytes are a big-endian checksum and the rest is payload. Byte i is XORed
     * with (13*i)&255 and with key entry (7*i+3)&15, then key entry i&15 is subtracted, and the
     * result is kept to 8 bits. A rolling hash (h*31 + byte) mod 65536 over the decoded bytes must
     * equal the stored checksum, or the empty string comes back. A failed UTF-8 conversion also
     * yields the empty string.
     */
    private static String decodeText(byte[] encoded) {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // n excludes the two trailing checksum bytes.
        int n = encoded.length - 2;
        byte[] key = {};
        byte[] decoded = new byte[n];
        for (int i = 0; i < n; i++) {
            decoded[i] = (byte) ((((encoded[i] & 255) ^ ((13 * i) & 255) ^ (key[(7 * i + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
        }
        // Worked example: decoded bytes 1 and 2 give (0*31+1)*31+2 = 33, so the stored bytes would
        // have to be 0 and 33 to pass.
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
        }
        if (checksum != (((encoded[n] & 255) << 8) | (encoded[n + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // initStrings must run first, because initConstants parses constantsData, which stays null
        // until it is decoded.
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        timeZoneId = decodeText(new byte[]{});
        constantsData = decodeText(new byte[]{});
    }

    /**
     * Packs each group of four characters into one int, big-endian, with the first char shifted
     * left by 24; chars 0, 0, 1, 2 give 258. Chars are ORed, not masked, so a char above 255
     * spills into the neighbouring byte. A trailing group shorter than four is dropped by the
     * integer division, so a 10-character string yields two entries.
     */
    private static void initConstants() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    public int level;

    public int slot;

    /**
     * Read as a duration by getTimeLeftText and as an epoch instant by getDateText; zero or below
     * means none in both.
     */
    public long timeLeftMillis;

    public boolean visible;

    /**
     * Read by isRunning, isWaiting, isTerminal, isBusy, isPhaseTwo, isPaused and isCollecting.
     */
    public int phase;

    public int mode;

    public int score;

    public int tier;

    public long lastUpdate;

    public boolean active;

    public int progress;

    public long elapsedMillis;

    /**
     * The body runs after all field initializers, including paused even though paused is declared
     * below. done, locked and progress all start from constants[0], which class initialization has
     * already filled.
     */
    public Contract() {
        this.elapsedMillis = 0L;
        this.lastUpdate = 0L;
        this.done = constants[0] != 0;
        this.locked = constants[0] != 0;
        this.progress = constants[0];
        this.timestamp = 0L;
    }

    /**
     * Evaluated on every new Contract before the constructor body, because Java runs instance
     * initializers right after the superclass constructor.
     */
    public boolean paused = (constants[0]) != 0;

    public boolean done;

    private int stage;

    public long timestamp;

    public int cost;

    public Image icon;

    public boolean locked;

    public int step;

    public int index;

    public int count;

    /**
     * Yields constants[1] != 0 when phase equals constants[11] and constants[0] != 0 otherwise;
     * many predicates below return one of these same two table-derived booleans.
     */
    public boolean isRunning() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.phase == constants[11]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Clears the remaining time whenever isCompleted reports false, after which getTimeLeftText
     * and getDateText both return Labels.none. status must be non-null, since isCompleted reads
     * status.code.
     */
    public void resetTimeIfExpired() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (!this.isCompleted()) {
            this.timeLeftMillis = 0L;
        }
    }

    private int bonus;

    /**
     * A Contract shares this by reference with its copies. getTier and the status-code predicates
     * dereference it without a null check.
     */
    public Item status;

    public int amount;

    /**
     * Maps status.distance onto bands bounded by constants[15], [35], [36] and [37], checked in
     * that order, and returns constants[30], [4], [9] or [11] for the first band that holds. A
     * distance of zero or less skips the first band. A distance that matches no band falls through
     * to constants[22].
     */
    public int getTier() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.status.distance > 0) {
            if (this.status.distance < constants[15]) {
                return constants[30];
            }
        }
        if (this.status.distance >= constants[15]) {
            if (this.status.distance < constants[35]) {
                return constants[4];
            }
        }
        if (this.status.distance >= constants[35]) {
            if (this.status.distance < constants[36]) {
                return constants[9];
            }
        }
        if (this.status.distance >= constants[36]) {
            if (this.status.distance < constants[37]) {
                return constants[11];
            }
        }
        return constants[22];
    }

    // Returns a copy moved to the given step; effect values are adjusted by the step change.
    public Contract withStep(int step) {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Working on a copy leaves this contract's Effect objects untouched, because copy builds
        // fresh Effect entries.
        Contract contract = this.copy();
        // Set before the delta check, so even the unchanged-step early return hands back a copy
        // with visible updated.
        contract.visible = constants[1] != 0;
        // Example: moving from step 2 to step 5 gives delta 3, so an effect in the first type
        // group gains 3 * constants[12]; moving back from 5 to 2 subtracts the same amount again.
        int delta = step - contract.step;
        if (delta == 0) {
            return contract;
        }
        contract.step = step;
        if (contract.effects != null) {
            // Each effect type is tested against the groups in order, and the first group that
            // matches picks the multiplier. Types in no group keep their value, and list elements
            // and their kind must be non-null here.
            for (int i = constants[0]; i < contract.effects.size(); i++) {
                Effect effect = (Effect) contract.effects.elementAt(i);
                int type = effect.kind.type;
                if (type == constants[2] || type == constants[3]) {
                    effect.value += delta * constants[12];
                } else if (type == constants[4] || type == constants[5] || type == constants[6]) {
                    effect.value += delta * constants[7];
                } else if (type == constants[7] || type == constants[8] || type == constants[9]
                        || type == constants[10] || type == constants[11]
                        || type == constants[12] || type == constants[13]
                        || type == constants[14] || type == constants[15]) {
                    effect.value += delta * constants[25];
                } else if (type == constants[16] || type == constants[17] || type == constants[18]
                        || type == constants[19] || type == constants[20]
                        || type == constants[21]) {
                    effect.value += delta * constants[24];
                } else if (type == constants[22]) {
                    effect.value += delta * constants[23];
                }
            }
        }
        return contract;
    }

    public int rank;

    /**
     * Compares the band from getTier with step. withStep keeps the same status, so
     * withStep(getTier()) always returns a copy for which this holds.
     */
    public boolean isAtTier() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.getTier() == this.step) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public boolean isWaiting() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // constants[28] is also one of the phases isBusy matches, so any waiting contract is also
        // busy.
        if (this.phase == constants[28]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Stops at the first effect whose type equals constants[38]. Elements are dereferenced without
     * a null check, so every entry must be a non-null Effect with a kind.
     */
    public boolean hasPendingEffect() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); i++) {
                if (((Effect) this.effects.elementAt(i)).kind.type == constants[38]) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Inclusive range: status.code from 0 up to constants[12].
     */
    public boolean isWithinRange() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.status.code >= 0) {
            if (this.status.code <= constants[12]) {
                return constants[1] != 0;
            }
        }
        return constants[0] != 0;
    }

    /**
     * Inclusive range: constants[26] <= status.code <= constants[27].
     */
    public boolean isCompleted() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (constants[26] <= this.status.code) {
            if (this.status.code <= constants[27]) {
                return constants[1] != 0;
            }
        }
        return constants[0] != 0;
    }

    /**
     * Holds for the four phase values constants[25], [23], [30] and [31]; the nesting only orders
     * the comparisons.
     */
    public boolean isTerminal() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.phase != constants[25]) {
            if (this.phase != constants[23]) {
                return this.phase == constants[30] || this.phase == constants[31] ? constants[1] != 0 : constants[0] != 0;
            }
        }
        return constants[1] != 0;
    }

    /**
     * Picks the largest unit that fits, counting whole seconds against fixed lengths of 30 days, 7
     * days, 1 day, 1 hour and 1 minute, and truncates the count. Example: 90,000,000 ms is 90,000
     * s, which is below 604,800 but at least 86,400, so the result is "1 " followed by
     * Labels.days. Under a minute the result is the empty literal; zero or negative time gives
     * Labels.none instead.
     */
    public String getTimeLeftText() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.timeLeftMillis <= 0L) {
            return Labels.none;
        }
        if ((this.timeLeftMillis / 1000L) >= 2592000L) {
            return (this.timeLeftMillis / 1000L) / 2592000L + " " + Labels.months;
        }
        if ((this.timeLeftMillis / 1000L) >= 604800L) {
            return (this.timeLeftMillis / 1000L) / 604800L + " " + Labels.weeks;
        }
        if ((this.timeLeftMillis / 1000L) >= 86400L) {
            return (this.timeLeftMillis / 1000L) / 86400L + " " + Labels.days;
        }
        if ((this.timeLeftMillis / 1000L) >= 3600L) {
            return (this.timeLeftMillis / 1000L) / 3600L + " " + Labels.hours;
        }
        if ((this.timeLeftMillis / 1000L) >= 60L) {
            return (this.timeLeftMillis / 1000L) / 60L + " " + Labels.minutes;
        }
        return "";
    }

    /**
     * True for the status codes 0, constants[29], constants[30], constants[2] and constants[4].
     * The false result is reached only after all five comparisons fail.
     */
    public boolean isStateActive() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.status.code != 0) {
            if (this.status.code != constants[29]) {
                if (this.status.code != constants[30]) {
                    if (this.status.code != constants[2]) {
                        if (this.status.code != constants[4]) {
                            return constants[0] != 0;
                        }
                        return constants[1] != 0;
                    }
                }
            }
        }
        return constants[1] != 0;
    }

    /**
     * Compares phase with eighteen table entries. Any match gives constants[1] != 0, otherwise the
     * result is constants[0] != 0. isInactive consults this before its other phase checks.
     */
    public boolean isBusy() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.phase != constants[15]) {
            if (this.phase != constants[16]) {
                if (this.phase != constants[17]) {
                    if (this.phase != constants[18]) {
                        if (this.phase != constants[19]) {
                            if (this.phase != constants[20]) {
                                if (this.phase != constants[21]) {
                                    if (this.phase != constants[32]) {
                                        if (this.phase != constants[33]) {
                                            if (this.phase != constants[26]) {
                                                if (this.phase != constants[22]) {
                                                    if (this.phase != constants[13]) {
                                                        if (this.phase != constants[14]) {
                                                            if (this.phase != constants[6]) {
                                                                if (this.phase != constants[29]) {
                                                                    if (this.phase != constants[2]) {
                                                                        if (this.phase != constants[4]) {
                                                                            if (this.phase != constants[28]) {
                                                                                return constants[0] != 0;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return constants[1] != 0;
    }

    /**
     * Builds through the constructor, so elapsedMillis, lastUpdate, done, locked, progress,
     * timestamp and paused get constructor values rather than this object's. icon, amount, count
     * and kind are not carried over at all. Effects are copied one level deep: each Effect is new
     * but shares its kind, and status is shared outright.
     */
    public Contract copy() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        Contract contract = new Contract();

        contract.status = this.status;

        // A null list stays null in the copy rather than becoming empty; every effect scan in this
        // class treats null as having no effects.
        if (this.effects != null) {
            contract.effects = new EffectList();
            for (int i = constants[0]; i < this.effects.size(); i++) {
                Effect original = (Effect) this.effects.elementAt(i);
                Effect copy = new Effect();
                copy.kind = original.kind;
                copy.value = original.value;
                contract.effects.addElement(copy);
            }
        }

        contract.index = this.index;
        contract.stage = this.stage;
        contract.slot = this.slot;
        contract.level = this.level;

        contract.timeLeftMillis = this.timeLeftMillis;
        contract.visible = this.visible;

        contract.mode = this.mode;
        contract.step = this.step;
        contract.cost = this.cost;
        contract.score = this.score;
        contract.tier = this.tier;
        contract.bonus = this.bonus;
        contract.rank = this.rank;
        contract.phase = this.phase;
        contract.active = this.active;

        return contract;
    }

    /**
     * Scans in list order and returns the value of the first non-null effect whose type is
     * constants[39]. With no such effect, or no list, it returns the default constants[40].
     */
    public int getEffectValue() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); i++) {
                Effect effect = (Effect) this.effects.elementAt(i);
                if (effect != null) {
                    if (effect.kind.type == constants[39]) {
                        return effect.value;
                    }
                }
            }
        }
        return constants[40];
    }

    public boolean isOpened() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Exact match of status.code with constants[1].
        if (this.status.code == constants[1]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Same scan as hasPendingEffect but for a type the caller supplies, and it skips null entries.
     */
    public boolean hasEffectOfType(int effectType) {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); i++) {
                Effect effect = (Effect) this.effects.elementAt(i);
                if (effect != null) {
                    if (effect.kind.type == effectType) {
                        return constants[1] != 0;
                    }
                }
            }
        }
        return constants[0] != 0;
    }

    public boolean isPhaseTwo() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.phase == constants[12]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public EffectList effects;

    /**
     * Treats timeLeftMillis as an absolute epoch instant in the zone named by timeZoneId. The
     * Calendar fields read are chosen by table entries, and constants[1] is added to the month
     * value before formatting as day/month/year hour:minute followed by an apostrophe.
     */
    public String getDateText() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.timeLeftMillis <= 0L) {
            return Labels.none;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        calendar.setTime(new Date(this.timeLeftMillis));
        int hour = calendar.get(constants[8]);
        int minute = calendar.get(constants[9]);
        int day = calendar.get(constants[25]);
        int month = calendar.get(constants[29]) + constants[1];
        int year = calendar.get(constants[1]);

        // Only minutes are padded: minute 5 renders as "05", while hours and days print unpadded.
        return day + "/" + month + "/" + year + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + "'";
    }

    public boolean isReady() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Compares status.code, whereas isWaiting compares phase, against the same entry
        // constants[28].
        if (this.status.code == constants[28]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Reads phase, not the paused field; it matches when phase equals constants[3] or
     * constants[5].
     */
    public boolean isPaused() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (phase != constants[3]) {
            if (phase != constants[5]) {
                return constants[0] != 0;
            }
        }
        return constants[1] != 0;
    }

    /**
     * Matches kind.group rather than kind.type, unlike hasEffectOfType. Counting starts at
     * constants[0] and adds one per matching non-null effect.
     */
    public int countEffectsOfKind(int effectGroup) {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int count = constants[0];
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); i++) {
                Effect effect = (Effect) this.effects.elementAt(i);
                if (effect != null) {
                    if (effect.kind.group == effectGroup) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public boolean isCollecting() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.phase == constants[34]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * A busy contract and one that is running, in phase two, collecting or waiting get the same
     * result, constants[1] != 0. Only a contract that fails all five checks gets constants[0] !=
     * 0.
     */
    public boolean isInactive() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.isBusy()) {
            return constants[1] != 0;
        }
        return !this.isRunning() && !this.isPhaseTwo() && !this.isCollecting() && !this.isWaiting() ? constants[0] != 0 : constants[1] != 0;
    }

    /**
     * True for the status codes constants[23], [25], [3] and [5], the same indices that isTerminal
     * and isPaused compare phase against.
     */
    public boolean isOtherState() {
        // dead guard - always false at runtime
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.status.code != constants[23]) {
            if (this.status.code != constants[25]) {
                if (this.status.code != constants[3]) {
                    if (this.status.code != constants[5]) {
                        return constants[0] != 0;
                    }
                }
            }
        }
        return constants[1] != 0;
    }

    public EffectSpec kind;
}
