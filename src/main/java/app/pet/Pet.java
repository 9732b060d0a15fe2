/*
 * Models one pet record: its state and stage codes, a list of effects whose values scale with
 * stage, a shared item reference, and a time value in timeLeftMillis. Every code it compares
 * against comes from a static int table. That table is built once at class load, after a packed
 * string is decoded, so each predicate is a table lookup rather than a literal. setStage works on
 * a copy made by copy(), so the receiver keeps its own effect values. The time helpers turn
 * timeLeftMillis into either a coarse duration label or a formatted calendar date.
 */
package app.pet;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Pet {
    public int stage;
    public int state;
    public EffectSpec stats;
    public EffectList effects;
    public boolean dirty;
    public long elapsed;
    public long startMillis;
    public int weight;
    public int power;
    public int cost;
    public int bonus;
    public int health;
    public int rank;
    public boolean selected;
    public long timestamp;
    public boolean hidden;
    public int score;
    public int energy;
    public Item info;
    public long timeLeftMillis;
    public int count;
    public boolean alive;
    private int extra;
    public int step;
    public int duration;
    public boolean paused;
    private int flags;
    public Image icon;
    /**
     * Table filled by initConstants; its entries supply the state, category and effect-type codes,
     * the range bounds, the multipliers and the calendar field indexes used throughout the class.
     */
    private static int[] constants;
    /**
     * Zone id passed to TimeZone.getTimeZone in getDateText; decoded once in the static block.
     */
    private static String timeZoneId;
    /**
     * Decoded text read only by initConstants to fill the table.
     */
    private static String constantsSource;

    static {
        // initStrings must run first because initConstants reads constantsSource, and every
        // constructor and method reads the table that initConstants fills.
        initStrings();
        initConstants();
    }

    /**
     * The three flags and rank take their start values from entry 0, so the table must hold at
     * least one entry; fields not set here keep Java defaults, including a null effect list.
     */
    public Pet() {
        this.paused = (constants[0] != 0);
        this.elapsed = 0L;
        this.startMillis = 0L;
        this.hidden = (constants[0] != 0);
        this.dirty = (constants[0] != 0);
        this.rank = constants[0];
        this.timestamp = 0L;
    }

    /**
     * Each predicate here returns entry 1 != 0 on a match and entry 0 != 0 otherwise, so table
     * entries decide the actual true and false results.
     */
    public final boolean isIdleState() {
        return (this.state == constants[11]) ? (constants[1] != 0) : (constants[0] != 0);
    }

    // Decodes a packed string; the last two bytes hold a checksum, and "" is returned on mismatch.
    private static String decodeString(final byte[] encoded) {
        // The final two bytes are the checksum, so the payload is two bytes shorter than the
        // input.
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = { };
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with the low byte of i*13 and with one key byte, then has another
            // key byte subtracted, all wrapping at 8 bits; both key indexes are masked to the
            // range 0 to 15.
            decoded[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling hash with multiplier 31, kept to 16 bits; for example, bytes 1 then 2 give
            // 1*31+2 = 33.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // The stored checksum is big-endian in the last two bytes; a mismatch yields an empty
        // string rather than an exception.
        if (checksum != (((encoded[length] & 0xFF) << 8 | (encoded[length + 1] & 0xFF)) & 0xFFFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            // Any encoding failure also maps to an empty string, so callers never see an exception
            // from decoding.
            return "";
        }
    }

    /**
     * Zeroes the time only when the category falls outside the isInRange bounds; in-range pets
     * keep their value.
     */
    public final void clearTimeLeft() {
        if (!this.isInRange()) {
            this.timeLeftMillis = 0L;
        }
    }

    /**
     * Buckets info.points into half-open ranges bounded by entries 15, 35, 36 and 37, and each
     * range maps to its own tier code. Zero or negative points fail the first range's lower bound,
     * and any value that no range catches gets entry 22.
     */
    public final int getTier() {
        if (this.info.points > 0 && this.info.points < constants[15]) {
            return constants[30];
        }
        if (this.info.points >= constants[15] && this.info.points < constants[35]) {
            return constants[4];
        }
        if (this.info.points >= constants[35] && this.info.points < constants[36]) {
            return constants[9];
        }
        if (this.info.points >= constants[36] && this.info.points < constants[37]) {
            return constants[11];
        }
        return constants[22];
    }

    /**
     * Returns a changed copy and leaves this object untouched, since copy() builds fresh Effect
     * objects. The copy's selected flag is set from entry 1 even when the stage does not change.
     * delta is the new stage minus the old, so lowering the stage subtracts: going from stage 3 to
     * stage 1 gives a delta of -2, and an effect in a group with multiplier m loses 2m.
     */
    public final Pet setStage(final int stage) {
        final Pet copy = this.copy();
        copy.selected = (constants[1] != 0);
        final int delta;
        if ((delta = stage - copy.stage) == 0) {
            return copy;
        }
        copy.stage = stage;
        if (copy.effects != null) {
            // Effect types fall into five groups, each with its own per-stage multiplier from the
            // table; tests run in order, so a type matching several groups gets the first group's
            // multiplier.
            for (int i = constants[0]; i < copy.effects.size(); ++i) {
                final Effect effect;
                if ((effect = (Effect)copy.effects.elementAt(i)).spec.type == constants[2] || effect.spec.type == constants[3]) {
                    effect.value += delta * constants[12];
                }
                else if (effect.spec.type == constants[4] || effect.spec.type == constants[5] || effect.spec.type == constants[6]) {
                    effect.value += delta * constants[7];
                }
                else if (effect.spec.type == constants[7] || effect.spec.type == constants[8] || effect.spec.type == constants[9] || effect.spec.type == constants[10] || effect.spec.type == constants[11] || effect.spec.type == constants[12] || effect.spec.type == constants[13] || effect.spec.type == constants[14] || effect.spec.type == constants[15]) {
                    effect.value += delta * constants[25];
                }
                else if (effect.spec.type == constants[16] || effect.spec.type == constants[17] || effect.spec.type == constants[18] || effect.spec.type == constants[19] || effect.spec.type == constants[20] || effect.spec.type == constants[21]) {
                    effect.value += delta * constants[24];
                }
                else {
                    // Types outside every group keep their value.
                    if (effect.spec.type != constants[22]) {
                        continue;
                    }
                    effect.value += delta * constants[23];
                }
            }
        }
        return copy;
    }

    public final boolean isSleeping() {
        return (this.state == constants[28]) ? (constants[1] != 0) : (constants[0] != 0);
    }

    /**
     * True when the tier derived from points equals the current stage.
     */
    public final boolean isAtTier() {
        return (this.getTier() == this.stage) ? (constants[1] != 0) : (constants[0] != 0);
    }

    /**
     * Looks for any effect of type entry 38 and stops at the first match.
     */
    public final boolean hasActiveEffect() {
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); ++i) {
                if (((Effect)this.effects.elementAt(i)).spec.type == constants[38]) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Inclusive category range from 0 up to entry 12.
     */
    public final boolean isYoungStage() {
        return (this.info.category >= 0 && this.info.category <= constants[12]) ? (constants[1] != 0) : (constants[0] != 0);
    }

    /**
     * Inclusive range between entries 26 and 27; clearTimeLeft depends on it.
     */
    public final boolean isInRange() {
        return (constants[26] <= this.info.category && this.info.category <= constants[27]) ? (constants[1] != 0) : (constants[0] != 0);
    }

    public final boolean isBusyState() {
        return (this.state == constants[25] || this.state == constants[23] || this.state == constants[30] || this.state == constants[31]) ? (constants[1] != 0) : (constants[0] != 0);
    }

    /**
     * Picks the largest unit that fits, using whole-second thresholds of 30 days, 7 days, 1 day, 1
     * hour and 1 minute, and truncates by integer division. For example, 90,000,000 ms is 90,000
     * s, which passes the day threshold and gives "1 " followed by the days label.
     */
    public final String getTimeLeftText() {
        if (this.timeLeftMillis <= 0L) {
            return Labels.notSet;
        }
        if (this.timeLeftMillis / 1000L >= 2592000L) {
            return this.timeLeftMillis / 1000L / 2592000L + " " + Labels.months;
        }
        if (this.timeLeftMillis / 1000L >= 604800L) {
            return this.timeLeftMillis / 1000L / 604800L + " " + Labels.weeks;
        }
        if (this.timeLeftMillis / 1000L >= 86400L) {
            return this.timeLeftMillis / 1000L / 86400L + " " + Labels.days;
        }
        if (this.timeLeftMillis / 1000L >= 3600L) {
            return this.timeLeftMillis / 1000L / 3600L + " " + Labels.hours;
        }
        if (this.timeLeftMillis / 1000L >= 60L) {
            return this.timeLeftMillis / 1000L / 60L + " " + Labels.minutes;
        }
        // A positive time under one minute gives an empty string, unlike the not-set label used
        // for zero or negative values.
        return "";
    }

    /**
     * Decodes the time zone id and the table source; this must finish before initConstants runs.
     */
    private static void initStrings() {
        Pet.timeZoneId = decodeString(new byte[] { });
        Pet.constantsSource = decodeString(new byte[] { });
    }

    /**
     * Inverted test: a category of 0 or equal to entry 29, 30, 2 or 4 gives entry 1's result, and
     * any other category gives entry 0's.
     */
    public final boolean isSpecialStage() {
        return (this.info.category != 0 && this.info.category != constants[29] && this.info.category != constants[30] && this.info.category != constants[2] && this.info.category != constants[4]) ? (constants[0] != 0) : (constants[1] != 0);
    }

    /**
     * Matches any of eighteen state codes; needsCare checks this first.
     */
    public final boolean isHungryState() {
        return (this.state == constants[15] || this.state == constants[16] || this.state == constants[17] || this.state == constants[18] || this.state == constants[19] || this.state == constants[20] || this.state == constants[21] || this.state == constants[32] || this.state == constants[33] || this.state == constants[26] || this.state == constants[22] || this.state == constants[13] || this.state == constants[14] || this.state == constants[6] || this.state == constants[29] || this.state == constants[2] || this.state == constants[4] || this.state == constants[28]) ? (constants[1] != 0) : (constants[0] != 0);
    }

    /**
     * Builds a new Pet whose list holds new Effect objects carrying the same spec and value, so
     * changing a copy's values leaves the source alone. info and each spec are shared references.
     * Fields not copied, such as power, rank, elapsed, startMillis, timestamp, count, icon and the
     * dirty, hidden and paused flags, take the constructor's values or Java defaults.
     */
    public final Pet copy() {
        final Pet pet = new Pet();
        pet.info = this.info;
        // A null source list stays null in the copy rather than becoming an empty list.
        if (this.effects != null) {
            pet.effects = new EffectList();
            for (int i = constants[0]; i < this.effects.size(); ++i) {
                final Effect effect = new Effect();
                effect.spec = ((Effect)this.effects.elementAt(i)).spec;
                effect.value = ((Effect)this.effects.elementAt(i)).value;
                pet.effects.addElement(effect);
            }
        }
        pet.cost = this.cost;
        pet.extra = this.extra;
        pet.bonus = this.bonus;
        pet.score = this.score;
        pet.timeLeftMillis = this.timeLeftMillis;
        pet.selected = this.selected;
        pet.duration = this.duration;
        pet.stage = this.stage;
        pet.step = this.step;
        pet.energy = this.energy;
        pet.health = this.health;
        pet.flags = this.flags;
        pet.weight = this.weight;
        pet.state = this.state;
        pet.alive = this.alive;
        return pet;
    }

    public final boolean isStageOne() {
        return (this.info.category == constants[1]) ? (constants[1] != 0) : (constants[0] != 0);
    }

    public final boolean isEatingState() {
        return (this.state == constants[12]) ? (constants[1] != 0) : (constants[0] != 0);
    }

    public final boolean isPlayingState() {
        return (this.state == constants[3] || this.state == constants[5]) ? (constants[1] != 0) : (constants[0] != 0);
    }

    public final boolean isStageTwo() {
        return (this.info.category == constants[28]) ? (constants[1] != 0) : (constants[0] != 0);
    }

    /**
     * Matches on spec.kind, not spec.type, and skips null entries; the count starts from entry 0
     * rather than from a literal zero.
     */
    public final int countEffectsOfKind(final int kind) {
        int count = constants[0];
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); ++i) {
                final Effect effect;
                if ((effect = (Effect)this.effects.elementAt(i)) != null && effect.spec.kind == kind) {
                    ++count;
                }
            }
        }
        return count;
    }

    public final boolean isWashingState() {
        return (this.state == constants[34]) ? (constants[1] != 0) : (constants[0] != 0);
    }

    /**
     * A hungry state short-circuits the result; otherwise the idle, eating, washing and sleeping
     * checks decide.
     */
    public final boolean needsCare() {
        if (this.isHungryState()) {
            return constants[1] != 0;
        }
        return (this.isIdleState() || this.isEatingState() || this.isWashingState() || this.isSleeping()) ? (constants[1] != 0) : (constants[0] != 0);
    }

    /**
     * Reads timeLeftMillis as an absolute epoch time, not a duration, and converts it in the zone
     * named by timeZoneId. The calendar fields read are chosen by table entries. The field read
     * with entry 29 gets entry 1 added, and the minute is zero-padded below 10, giving text shaped
     * like a/b/c h:07 followed by an apostrophe.
     */
    public final String getDateText() {
        if (this.timeLeftMillis <= 0L) {
            return Labels.notSet;
        }
        final Calendar calendar;
        (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(Pet.timeZoneId));
        calendar.setTime(new Date(this.timeLeftMillis));
        final int hour = calendar.get(constants[8]);
        final int minute = calendar.get(constants[9]);
        final int day = calendar.get(constants[25]);
        return day + "/" + (calendar.get(constants[29]) + constants[1]) + "/" + calendar.get(constants[1]) + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + "'";
    }

    /**
     * Returns the value of the first effect of type entry 39, skipping null entries; with no match
     * it returns entry 40 as a default.
     */
    public final int getEffectValue() {
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); ++i) {
                final Effect effect;
                if ((effect = (Effect)this.effects.elementAt(i)) != null && effect.spec.type == constants[39]) {
                    return effect.value;
                }
            }
        }
        return constants[40];
    }

    public final boolean isTrainingStage() {
        return (this.info.category == constants[23] || this.info.category == constants[25] || this.info.category == constants[3] || this.info.category == constants[5]) ? (constants[1] != 0) : (constants[0] != 0);
    }

    /**
     * Same scan as getEffectValue but for any type, reporting only whether a match exists.
     */
    public final boolean hasEffectOfType(final int type) {
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); ++i) {
                final Effect effect;
                if ((effect = (Effect)this.effects.elementAt(i)) != null && effect.spec.type == type) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    // Packs every four chars of the decoded source into one int.
    private static void initConstants() {
        final String constantsSource = Pet.constantsSource;
        final int n;
        // Length is floored to whole groups of four, so one to three trailing chars are dropped.
        Pet.constants = new int[n = constantsSource.length() / 4];
        for (int i = 0; i < n; ++i) {
            // The first char fills the top byte; for example, chars 0, 0, 1, 2 give 0x00000102 =
            // 258.
            Pet.constants[i] = (constantsSource.charAt(i * 4) << 24 | constantsSource.charAt(i * 4 + 1) << 16 | constantsSource.charAt(i * 4 + 2) << 8 | constantsSource.charAt(i * 4 + 3));
        }
    }
}
