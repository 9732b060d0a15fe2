/*
 * Holds one creature's mutable state and a list of effects. It answers rule checks by comparing
 * category, state and effect kinds with entries of a shared integer table. The table is built once
 * when the class loads: a checksummed byte block is turned into text, and every four characters
 * are packed into one int, so every comparison here depends on that load order. copy and setDay
 * return new instances with fresh effect objects and leave the receiver's effects unchanged. The
 * text methods format timeRemaining for display using labels from Labels.
 */
package app.pet2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Creature {
    /**
     * Lookup table filled by initConstants; every numeric test and many defaults below index into
     * it, so it must exist before any instance is built.
     */
    private static int[] constants;
    private static String constantsData;
    /**
     * Zone used by getDateText; it is decoded together with constantsData in initStatics.
     */
    private static String timeZoneId;
    public EffectList items;
    public Image image;
    public EffectSpec skin;
    public Item info;
    public int bonus;
    public int state;
    public int hp;
    public int level;
    public boolean alive;
    public int kind;
    public int score;
    private int rank;
    public int energy;
    public int power;
    public int count;
    public int slot;
    public int day;
    public boolean paused;
    public boolean sleeping;

    public boolean isSpecial() {
        return info.category == 0
                || info.category == constants[29]
                || info.category == constants[30]
                || info.category == constants[2]
                || info.category == constants[4];
    }

    public boolean isMatching() {
        return info.category == constants[1];
    }

    /**
     * Counts effects whose spec group equals the argument and skips null entries; with no list it
     * returns the starting count constants[0] unchanged.
     */
    public int countKind(int group) {
        int count = constants[0];

        if (items != null) {
            for (int i = constants[0]; i < items.size(); i++) {
                Effect e = (Effect) items.elementAt(i);

                if (e != null && (e.spec.group == group)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Stops at the first effect of the given kind; the boolean results come from testing whether
     * table entries are nonzero rather than from literals.
     */
    public boolean hasKind(int kind) {
        if (items != null) {
            for (int i = constants[0]; i < items.size(); i++) {
                Effect e = (Effect) items.elementAt(i);

                if (e != null && (e.spec.kind == kind)) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Inclusive range: category 0 through constants[12].
     */
    public boolean isYoung() {
        if ((info.category >= 0) && (info.category <= constants[12])) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public boolean isWaiting() {
        return (state == constants[3])
                || (state == constants[5]);
    }

    public boolean isBusy() {
        return (state == constants[25]
                || (state == constants[23])
                || (state == constants[30])
                || (state == constants[31]));
    }

    public boolean isActive() {
        return (state == constants[15])
                || (state == constants[16])
                || (state == constants[17])
                || (state == constants[18])
                || (state == constants[19])
                || (state == constants[20])
                || (state == constants[21])
                || (state == constants[32])
                || (state == constants[33])
                || (state == constants[26])
                || (state == constants[22])
                || (state == constants[13])
                || (state == constants[14])
                || (state == constants[6])
                || (state == constants[29])
                || (state == constants[2])
                || (state == constants[4])
                || (state == constants[28]);
    }

    public boolean isRare() {
        return info.category == constants[23]
                || info.category == constants[25]
                || info.category == constants[3]
                || info.category == constants[5];
    }

    public boolean isFlagged() {
        return info.category == constants[28];
    }

    public boolean hasFlagItem() {
        if (items != null) {
            for (int i = constants[0]; i < items.size(); i++) {
                Effect e = (Effect) items.elementAt(i);

                if (e.spec.kind == constants[38]) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    public boolean isHungry() {
        return (state == constants[11]);
    }

    public boolean isTired() {
        return (state == constants[12]);
    }

    public boolean isBored() {
        return (state == constants[34]);
    }

    public boolean isIll() {
        return (state == constants[28]);
    }

    /**
     * True when the state is in the isActive set or is one of the four need states checked next.
     */
    public boolean needsCare() {
        if (isActive()) {
            return constants[1] != 0;
        } else if (isHungry()
                || isTired()
                || isBored()
                || isIll()) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Maps growth onto bands bounded by constants[15], [35], [36] and [37], each including its
     * lower bound; growth of zero or below, and growth at or above constants[37], both reach the
     * final return.
     */
    public int getStage() {
        if ((info.growth > 0)
                && (info.growth < constants[15])) {
            return constants[30];
        }
        if ((info.growth >= constants[15])
                && (info.growth < constants[35])) {
            return constants[4];
        }
        if ((info.growth >= constants[35])
                && (info.growth < constants[36])) {
            return constants[9];
        }
        if ((info.growth >= constants[36])
                && (info.growth < constants[37])) {
            return constants[11];
        }
        return constants[22];
    }

    /**
     * Compares the computed stage with the day field, which setDay advances.
     */
    public boolean isAtStage() {
        return getStage() == day;
    }

    public long timestamp = 0L;
    public long timeRemaining;
    public long lastSeen = 0L;
    public int weight;

    /**
     * Instance initializers like this run on each construction and read the table, which the
     * static block has already filled.
     */
    public boolean dead = constants[0] != 0;
    public boolean dirty;

    public int age;

    public long startTime = 0L;

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] encoded) {
        // The last two bytes are not payload: they hold a big-endian 16-bit checksum of the
        // decoded bytes.
        int n = encoded.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = {};

        int i, checksum = 0;
        for (i = 0; i < n; i++) {
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        for (i = 0; i < n; i++) {
            // Rolling hash kept to 16 bits, e.g. decoded bytes 1 then 2 give 0*31+1 = 1, then
            // 1*31+2 = 33.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        // Conversion failures also map to an empty string, so callers cannot tell a bad checksum
        // from a bad encoding.
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Clears the remaining time only when the category lies outside the inclusive window tested by
     * isInTimeWindow.
     */
    public void resetTimeRemaining() {
        if (!isInTimeWindow()) {
            timeRemaining = 0L;
        }
    }

    public boolean isInTimeWindow() {
        return (constants[26] <= info.category)
                && (info.category <= constants[27]);
    }

    public Creature() {
        paused = constants[0] != 0;
        sleeping = constants[0] != 0;
        score = constants[0];
    }

    /**
     * info and each effect's spec are shared with the original, while the list and the Effect
     * objects are new, so setDay can change effect values on the copy alone. Fields not assigned
     * here, such as image, skin, score, count, slot, paused, sleeping, dead and the time stamps,
     * keep the constructor and initializer defaults.
     */
    public Creature copy() {
        Creature c = new Creature();

        c.info = this.info;
        if (this.items != null) {
            c.items = new EffectList();
            for (int i = constants[0]; i < items.size(); i++) {
                Effect e = new Effect();

                e.spec = ((Effect) this.items.elementAt(i)).spec;
                e.value = ((Effect) this.items.elementAt(i)).value;
                c.items.addElement(e);
            }
        }
        c.kind = this.kind;
        c.rank = this.rank;
        c.level = this.level;
        c.state = this.state;
        c.hp = this.hp;
        c.bonus = this.bonus;
        c.weight = this.weight;
        c.energy = this.energy;
        c.power = this.power;
        c.timeRemaining = this.timeRemaining;
        c.dirty = this.dirty;
        c.alive = this.alive;
        c.day = this.day;
        c.mood = this.mood;
        c.age = this.age;

        return c;
    }

    /**
     * Returns the value of the first effect whose kind is constants[39]; constants[40] is the
     * fallback when there is no such effect or no list.
     */
    public int getScore() {
        if (items != null) {
            for (int i = constants[0]; i < items.size(); i++) {
                Effect e = (Effect) items.elementAt(i);

                if (e != null) {
                    if (e.spec.kind == constants[39]) {
                        return e.value;
                    }
                }
            }
        }
        return constants[40];
    }

    private int mood;

    static {
        // initStatics must run first because initConstants reads constantsData.
        initStatics();
        initConstants();
    }

    private static void initStatics() {
        timeZoneId = decodeText(new byte[]{});
        constantsData = decodeText(new byte[]{});
    }

    // Packs every four characters of the decoded data into one int.
    private static void initConstants() {
        String raw = constantsData;
        // Characters beyond the last full group of four are ignored. Chars are shifted without
        // masking, so the packing is exact only for values up to 0xFF, e.g. chars 0, 0, 1, 2 give
        // 258.
        int count = raw.length() / 4;
        int[] result = new int[count];

        for (int i = 0; i < count; i++) {
            result[i] = (raw.charAt(i * 4) << 24)
                    | (raw.charAt(i * 4 + 1) << 16)
                    | (raw.charAt(i * 4 + 2) << 8)
                    | (raw.charAt(i * 4 + 3));
        }
        constants = result;
    }

    /**
     * Works on a copy and marks it dirty even when the day is unchanged; the receiver is not
     * modified.
     */
    public Creature setDay(int targetDay) {
        Creature c = copy();

        c.dirty = constants[1] != 0;

        // delta may be negative, which lowers effect values; e.g. going from day 3 to day 5 gives
        // delta 2, adding twice the group's multiplier.
        int delta = targetDay - c.day;

        if (delta == 0) {
            return c;
        }
        c.day = targetDay;

        // Advance each effect's value by the day difference, scaled per effect kind
        if (c.items != null) {
            for (int i = constants[0]; i < c.items.size(); i++) {
                Effect e = (Effect) c.items.elementAt(i);

                // The first matching branch wins, and kinds in none of the groups keep their
                // value.
                if ((e.spec.kind == constants[2])
                        || (e.spec.kind == constants[3])) {
                    e.value += delta * constants[12];
                } else if ((e.spec.kind == constants[4])
                        || (e.spec.kind == constants[5])
                        || (e.spec.kind == constants[6]))
                {
                    e.value += delta * constants[7];
                } else if ((e.spec.kind == constants[7])
                        || (e.spec.kind == constants[8])
                        || (e.spec.kind == constants[9])
                        || (e.spec.kind == constants[10])
                        || (e.spec.kind == constants[11])
                        || (e.spec.kind == constants[12])
                        || (e.spec.kind == constants[13])
                        || (e.spec.kind == constants[14])
                        || (e.spec.kind == constants[15])) {
                    e.value += delta * constants[25];
                } else if ((e.spec.kind == constants[16])
                        || (e.spec.kind == constants[17])
                        || (e.spec.kind == constants[18])
                        || (e.spec.kind == constants[19])
                        || (e.spec.kind == constants[20])
                        || (e.spec.kind == constants[21])) {
                    e.value += delta * constants[24];
                } else if (e.spec.kind == constants[22])
                {
                    e.value += delta * constants[23];
                }
            }
        }
        return c;
    }

    public String getDateText() {
        // Here timeRemaining is read as milliseconds since the epoch and formatted in timeZoneId,
        // with calendar field ids taken from the table.
        if (timeRemaining <= 0L) {
            return Labels.noTime;
        }
        TimeZone tz = TimeZone.getTimeZone(timeZoneId);
        Calendar cal = Calendar.getInstance();

        cal.setTimeZone(tz);

        cal.setTime(new Date(timeRemaining));

        int hour = cal.get(constants[8]);
        int minute = cal.get(constants[9]);

        int day = cal.get(constants[25]);
        int month = cal.get(constants[29]) + constants[1];
        int year = cal.get(constants[1]);

        // Minutes below 10 get a leading zero, e.g. 5 becomes 05.
        return day + "/" + month + "/" + year + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + "'";
    }

    /**
     * Picks the largest unit that fits, using 30-day months and 7-day weeks, and truncates. For
     * example, 10 days (864000 s) is under 2592000 s but at least 604800 s, so it reads 1 week.
     * Less than a minute yields an empty string.
     */
    public String getTimeRemainingText() {
        if (timeRemaining <= 0L) {
            return Labels.noTime;
        }

        if (timeRemaining / 1000L >= 60L * 60L * 24L * 30L) {
            return timeRemaining / 1000L / (60 * 60 * 24 * 30) + " " + Labels.months;
        }

        if (timeRemaining / 1000L >= 60L * 60L * 24L * 7) {
            return timeRemaining / 1000L / (60L * 60 * 24 * 7) + " " + Labels.weeks;
        }

        if (timeRemaining / 1000L >= 60L * 60L * 24L) {
            return timeRemaining / 1000L / (60L * 60L * 24L) + " " + Labels.days;
        }

        if (timeRemaining / 1000L >= 60L * 60L) {
            return timeRemaining / 1000L / (60L * 60L) + " " + Labels.hours;
        }

        if (timeRemaining / 1000L >= 60L) {
            return timeRemaining / 1000L / (60L) + " " + Labels.minutes;
        }
        return "";
    }
}
